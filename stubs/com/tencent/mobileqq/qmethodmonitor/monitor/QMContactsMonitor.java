// Stand-in for the host's privacy monitor of content queries: logs and queries through.
package com.tencent.mobileqq.qmethodmonitor.monitor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.qphone.base.util.QLog;

public class QMContactsMonitor
{
	public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		QLog.d("QMContactsMonitor", 1, "query ", uri);
		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}
}
