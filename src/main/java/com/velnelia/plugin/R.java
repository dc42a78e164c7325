package com.velnelia.plugin;

public final class R
{
	private R() {}
}
