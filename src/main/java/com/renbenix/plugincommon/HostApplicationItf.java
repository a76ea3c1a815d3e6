package com.renbenix.plugincommon;

import android.app.Application;

import java.util.Map;

/**
 * What the host application hands to its screens, services and the plug-in.
 */
public interface HostApplicationItf {

	Application getApplication();

	Map<String, Object> getGlobalMap();

	void addlog(String log);
}
