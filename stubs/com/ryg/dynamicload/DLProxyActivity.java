// Replacement for the DL plug-in framework's DLProxyActivity (outside code no registry serves):
// a host activity that creates the plug-in activity named by extra.package/extra.class through the
// plug-in's class loader and runs it on itself, so the plug-in's screen shows inside this activity.
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

public class DLProxyActivity extends Activity {
	public static final String EXTRA_PACKAGE = "extra.package";
	public static final String EXTRA_CLASS = "extra.class";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
		String className = getIntent().getStringExtra(EXTRA_CLASS);
		DLPluginManager manager = DLPluginManager.getInstance(this);
		DLPluginPackage pluginPackage = packageName == null ? null : manager.getPackage(packageName);
		if (pluginPackage == null) {
			Log.e("DLProxyActivity", "plugin not loaded: " + packageName);
			finish();
			return;
		}
		if (className == null) {
			className = manager.getPluginActivityFullPath(new DLIntent(packageName), pluginPackage);
		}
		DLPlugin pluginActivity;
		try {
			pluginActivity = (DLPlugin) pluginPackage.classLoader.loadClass(className).newInstance();
		} catch (Exception e) {
			Log.e("DLProxyActivity", "cannot create " + className, e);
			finish();
			return;
		}
		pluginActivity.attach(this, pluginPackage);
		// Only onCreate reaches the plug-in here, whereas the DL framework's proxy also forwards
		// the later lifecycle calls and hands out the plug-in's resources.
		pluginActivity.onCreate(savedInstanceState);
	}
}
