package com.renbenix.plugincommon;

public class PluginCommon {

	// "obtenix.phone" or "obtenix.device", set by the logo screen from the package name
	public static String start_mode;
}
