package com.velnelia.plugin;

public final class BuildConfig
{
	
}
