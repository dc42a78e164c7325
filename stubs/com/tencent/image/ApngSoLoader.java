// Stand-in for the host's loader of the animated-image native library (animated images are not decoded here).
package com.tencent.image;

public class ApngSoLoader
{
}
