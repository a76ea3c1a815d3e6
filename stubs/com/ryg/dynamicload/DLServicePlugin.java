// Part of the DL plug-in framework replacement (outside code no registry serves): what a plug-in
// service implements so that DLPluginManager can start and stop it inside the host.
package com.ryg.dynamicload;

import android.content.Context;

public interface DLServicePlugin {
	void onCreate(Context hostContext);

	void onDestroy();
}
