// Stand-in for the host's share sheet type: rows of share targets that report the tapped one.
package com.tencent.mobileqq.widget.share;

import android.content.Intent;

import com.tencent.mobileqq.utils.ShareActionSheetBuilder;

import java.util.List;

public interface ShareActionSheet
{
	void show();
	
	void dismiss();
	
	boolean isShowing();
	
	/** The targets of the first and the second row. */
	void setActionSheetItems(List<ShareActionSheetBuilder.ActionSheetItem> firstRow,
			List<ShareActionSheetBuilder.ActionSheetItem> secondRow);
	
	/** The intent for picking another chat from the recent-chats row. */
	void setIntentForStartForwardRecentActivity(Intent intent);
	
	/** View visibilities of the recent-chats row, the first row and the second row. */
	void setRowVisibility(int recentRow, int firstRow, int secondRow);
	
	void setItemClickListenerV2(OnItemClickListener listener);
	
	interface OnItemClickListener
	{
		void onItemClick(ShareActionSheetBuilder.ActionSheetItem item, ShareActionSheet sheet);
	}
}
