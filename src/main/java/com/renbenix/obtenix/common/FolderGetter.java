/*
 * Picks the plug-in's storage folder once and remembers it through PreferenceUtil, using the
 * folders of MyApplication.application, which must already be set.
 */
package com.renbenix.obtenix.common;

import java.io.File;

import com.renbenix.util.PreferenceUtil;
import com.renbenix.obtenix.MyApplication;

public class FolderGetter {

	private static final String PLUGIN_FOLDER = "plugin_folder";

	/**
	 * The folder that holds the plug-in. The first call picks the app's files folder, or its
	 * external files folder when only that one has minFreeBytes free, and stores the choice under
	 * plugin_folder; later calls return the stored folder while it exists, whatever they ask.
	 */
	public static String getPluginFolder(long minFreeBytes) {
		// A stored folder wins even if it now has less than minFreeBytes free; it is dropped only
		// when its path no longer exists.
		String folder = PreferenceUtil.getInstance().getString(PLUGIN_FOLDER, "");
		if (!folder.equals("") && new File(folder).exists()) {
			return folder;
		}
		File[] dirs = { MyApplication.application.getFilesDir(),
				MyApplication.application.getExternalFilesDir(null) };
		// Falls back to the internal folder when neither folder has room. Asking for 50 MB with 10
		// MB free inside and no external storage still gives the internal path.
		File chosen = dirs[0];
		for (File dir : dirs) {
			// getExternalFilesDir returns null when external storage is not available, so the null
			// check skips that entry.
			if (dir != null && dir.getUsableSpace() >= minFreeBytes) {
				chosen = dir;
				break;
			}
		}
		// This method does not create the plugin subfolder, so until something else creates it
		// each call finds it missing and picks again.
		folder = chosen.getAbsolutePath() + "/plugin";
		PreferenceUtil.getInstance().setString(PLUGIN_FOLDER, folder);
		return folder;
	}
}
