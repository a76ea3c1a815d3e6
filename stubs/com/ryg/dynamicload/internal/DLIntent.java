// Replacement for the DL plug-in framework's DLIntent (outside code no registry serves):
// an Intent that names a plug-in package and, optionally, a class inside it.
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
	private String mPluginPackage;
	private String mPluginClass;

	public DLIntent(String pluginPackage) {
		mPluginPackage = pluginPackage;
	}

	public DLIntent(String pluginPackage, String pluginClass) {
		mPluginPackage = pluginPackage;
		mPluginClass = pluginClass;
	}

	public String getPluginPackage() {
		return mPluginPackage;
	}

	public String getPluginClass() {
		return mPluginClass;
	}
}
