// Stand-in for the host's web page screen (a plain activity the plug-in opens).
package com.tencent.mobileqq.activity;

import android.app.Activity;

public class QQBrowserActivity extends Activity
{
}
