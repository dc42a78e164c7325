// Stand-in for the host's translucent forward-to-chat screen (a plain activity the plug-in opens).
package com.tencent.mobileqq.activity;

import android.app.Activity;

public class ForwardRecentTranslucentActivity extends Activity
{
}
