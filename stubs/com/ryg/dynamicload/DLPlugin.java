// Part of the DL plug-in framework replacement (outside code no registry serves): what a plug-in
// activity implements so that DLProxyActivity can run it on itself.
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;

import com.ryg.dynamicload.internal.DLPluginPackage;

public interface DLPlugin {
	void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

	/**
	 * Only attach and onCreate are declared here; the DL framework's DLPlugin also declares the
	 * later lifecycle callbacks.
	 */
	void onCreate(Bundle savedInstanceState);
}
