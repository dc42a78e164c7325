// Stand-in for the cloud drive SDK's entry point: its command manager and place lookup.
package com.tencent.weiyun;

import com.tencent.weiyun.poi.PoiManager;

public class WeiyunLiteGlobal
{
	private static final WeiyunLiteGlobal instance = new WeiyunLiteGlobal();
	private final CommandManager commandManager = new CommandManager();
	private final PoiManager poiManager = new PoiManager();
	
	public static WeiyunLiteGlobal getInstance()
	{
		return instance;
	}
	
	public CommandManager getCommandManager()
	{
		return commandManager;
	}
	
	public PoiManager getPoiManager()
	{
		return poiManager;
	}
}
