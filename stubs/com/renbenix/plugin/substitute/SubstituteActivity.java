// Stand-in for the substitute plug-in's screen (the plug-in APK is another program): run by the DL
// proxy activity, it shows the plug-in's package and version in a view built in code.
package com.renbenix.plugin.substitute;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ryg.dynamicload.DLPlugin;
import com.ryg.dynamicload.internal.DLPluginPackage;

public class SubstituteActivity implements DLPlugin {
	private Activity mProxyActivity;
	private DLPluginPackage mPluginPackage;

	@Override
	public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
		mProxyActivity = proxyActivity;
		mPluginPackage = pluginPackage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TextView text = new TextView(mProxyActivity);
		text.setText(mPluginPackage.packageName + " " + mPluginPackage.packageInfo.versionName
				+ " (" + mPluginPackage.packageInfo.versionCode + ")");
		mProxyActivity.setContentView(text);
	}
}
