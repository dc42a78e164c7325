// Stand-in for the host's share-to-social-space entry: hands the share to a send intent.
package cooperation.qzone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.common.app.AppInterface;

public class QZoneShareManager
{
	public static void jumpToQzoneShare(AppInterface app, Activity activity, Bundle params,
			DialogInterface.OnDismissListener listener, int requestCode)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtras(params);
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
		intent.putExtra(Intent.EXTRA_TEXT, params.getString("desc") + "\n" + params.getString("detail_url"));
		intent.putExtra("uin", app.getCurrentAccountUin());
		activity.startActivityForResult(intent, requestCode);
	}
}
