// Stand-in for the host's file viewer screen (a plain activity the plug-in opens).
package com.tencent.mobileqq.filemanager.fileviewer;

import android.app.Activity;

public class FileBrowserActivity extends Activity
{
}
