// Stand-in for the host's provider of the animated-image library loader.
package com.tencent.mobileqq.vas;

import com.tencent.image.ApngSoLoader;

public class VasApngIPCModule
{
	private static final ApngSoLoader LOADER = new ApngSoLoader();
	
	public static ApngSoLoader a()
	{
		return LOADER;
	}
}
