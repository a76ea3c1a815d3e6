package com.renbenix.plugincommon;

/**
 * Holds the host registered by the application; null until the host registers itself.
 */
public class HostInterfaceManager {

	private static HostApplicationItf hostApplicationItf;

	public static HostApplicationItf getHostApplicationItf() {
		return hostApplicationItf;
	}

	public static void setHostApplicationItf(HostApplicationItf itf) {
		hostApplicationItf = itf;
	}
}
