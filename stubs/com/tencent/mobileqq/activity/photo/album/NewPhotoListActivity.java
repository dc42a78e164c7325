// Stand-in for the host's phone photo picker screen (a plain activity the plug-in opens).
package com.tencent.mobileqq.activity.photo.album;

import android.app.Activity;

public class NewPhotoListActivity extends Activity
{
}
