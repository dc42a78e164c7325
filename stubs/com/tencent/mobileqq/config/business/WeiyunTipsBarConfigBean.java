// Stand-in for the host's remote configuration of the cloud drive tips bar: items the host has received, by key.
package com.tencent.mobileqq.config.business;

import java.util.HashMap;
import java.util.Map;

public class WeiyunTipsBarConfigBean
{
	private static final Map<String, VelneliaTipsBarConfigItem> items = new HashMap<String, VelneliaTipsBarConfigItem>();
	
	public static synchronized VelneliaTipsBarConfigItem getItem(String key)
	{
		return items.get(key);
	}
	
	/**
	 * Host side: stores a received item; null removes it.
	 */
	public static synchronized void setItem(String key, VelneliaTipsBarConfigItem item)
	{
		if (item == null)
		{
			items.remove(key);
		}
		else
		{
			items.put(key, item);
		}
	}
	
	public static class VelneliaTipsBarConfigItem
	{
		private final String tipsText;
		private final String buttonText;
		private final String iconUrl;
		private final String jumpUrl;
		private final boolean disabled;
		
		public VelneliaTipsBarConfigItem(String tipsText, String buttonText, String iconUrl, String jumpUrl, boolean disabled)
		{
			this.tipsText = tipsText;
			this.buttonText = buttonText;
			this.iconUrl = iconUrl;
			this.jumpUrl = jumpUrl;
			this.disabled = disabled;
		}
		
		public String getTipsText()
		{
			return tipsText;
		}
		
		public String getButtonText()
		{
			return buttonText;
		}
		
		public String getIconUrl()
		{
			return iconUrl;
		}
		
		public String getJumpUrl()
		{
			return jumpUrl;
		}
		
		public boolean isDisabled()
		{
			return disabled;
		}
	}
}
