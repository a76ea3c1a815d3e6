// Replacement for the DL plug-in framework's DLPluginPackage (outside code no registry serves):
// one loaded plug-in APK, its package info and the class loader that reaches its classes.
package com.ryg.dynamicload.internal;

import android.content.pm.PackageInfo;

public class DLPluginPackage {
	public String packageName;
	public String path;
	public PackageInfo packageInfo;
	/**
	 * There are no assetManager or resources fields here, while the DL framework's DLPluginPackage
	 * carries both.
	 */
	public ClassLoader classLoader;

	public DLPluginPackage(String path, PackageInfo packageInfo, ClassLoader classLoader) {
		this.packageName = packageInfo.packageName;
		this.path = path;
		this.packageInfo = packageInfo;
		this.classLoader = classLoader;
	}
}
