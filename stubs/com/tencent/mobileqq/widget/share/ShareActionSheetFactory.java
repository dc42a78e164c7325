// Stand-in for the host's share sheet factory.
package com.tencent.mobileqq.widget.share;

public class ShareActionSheetFactory
{
	public static ShareActionSheet create(ShareActionSheetV2.Param param)
	{
		return new ShareActionSheetV2(param);
	}
}
