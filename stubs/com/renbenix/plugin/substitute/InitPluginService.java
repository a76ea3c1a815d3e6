// Stand-in for the substitute plug-in's InitPluginService (the plug-in APK is another program):
// started and stopped by the DL manager, it writes its start and stop to the host's log.
package com.renbenix.plugin.substitute;

import android.content.Context;

import com.renbenix.plugincommon.HostInterfaceManager;
import com.ryg.dynamicload.DLServicePlugin;

public class InitPluginService implements DLServicePlugin {

	@Override
	public void onCreate(Context hostContext) {
		HostInterfaceManager.getHostApplicationItf().addlog(
				"InitPluginService started in " + hostContext.getPackageName());
	}

	@Override
	public void onDestroy() {
		HostInterfaceManager.getHostApplicationItf().addlog("InitPluginService stopped");
	}
}
