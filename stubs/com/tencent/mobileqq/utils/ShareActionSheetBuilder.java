// Stand-in for the host's share-sheet builder; the plug-in uses only its item type.
package com.tencent.mobileqq.utils;

public class ShareActionSheetBuilder
{
	/**
	 * One target in a share sheet, named by its action number.
	 */
	public static class ActionSheetItem
	{
		public int action;
		
		/** The label shown under the target. */
		public String label;
		
		/** For a direct-to-chat target: the chat's number and its type. */
		public String uin;
		public int uinType;
		
		public static ActionSheetItem build(int action)
		{
			ActionSheetItem item = new ActionSheetItem();
			item.action = action;
			switch (action)
			{
				case 1:
					item.label = "Copy link";
					break;
				case 2:
					item.label = "Send to chat";
					break;
				case 3:
					item.label = "Share to feed";
					break;
				case 9:
					item.label = "Send to contact";
					break;
				case 10:
					item.label = "Post to timeline";
					break;
				default:
					item.label = "Share";
					break;
			}
			return item;
		}
	}
}
