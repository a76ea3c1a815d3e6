/*
 * Covers SubstituteStart's plug-in lifecycle. Init copies or keeps substitute.apk in the
 * configured plug-in folder and records version values, start opens the plug-in's activity inside
 * SafeDLProxyActivity, and stop ends the plug-in service. setUp gives each case a fresh folder and
 * resets the version prefs, so results depend only on what that case writes. Later cases show the
 * apk kept when it fits, and replaced from bak.apk or else from the bundled copy when it is broken
 * or faulty. NFC tag ids are forwarded as hex to the NFCHandler held in the global map.
 */
package com.renbenix.obtenix.ui.substitute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.renbenix.obtenix.MyApplication;
import com.renbenix.obtenix.common.FolderGetter;
import com.renbenix.util.PreferenceUtil;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.utils.DLUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubstituteStartTest {
	/**
	 * The package the bundled plug-in declares, expected as the plug-in package name after init.
	 */
	private static final String PKG = "com.renbenix.obtenix";
	private MyApplication app;
	private PreferenceUtil prefs;
	private File apk;
	private File bak;
	/**
	 * Counter for unique folder names: plugin0, plugin1 and so on.
	 */
	private int folders;

	@Before
	public void setUp() {
		app = MyApplication.application;
		prefs = PreferenceUtil.getInstance();
		SubstituteStart.stop(app); // a plug-in service left running by an earlier test
		newPluginFolder();
		// An empty stored version makes the first init count as a new plug-in.
		prefs.setString("plugin_ver", "");
		// Reset to 0 so that only the case which sets 7 sees a marked version.
		prefs.setString("exception_plugin_ver", "0");
		// The crash flag starts off, so init treats the apk as faulty only when a case sets it.
		prefs.setBoolean("exception_in_10m", false);
		ShadowLog.clear();
	}

	// Robolectric keeps the first APK it parsed at a path for good, so each case gets its own folder.
	private void newPluginFolder() {
		File folder = new File(app.getFilesDir(), "plugin" + folders++);
		folder.mkdirs();
		prefs.setString("plugin_folder", folder.getAbsolutePath());
		// The apk path is resolved through FolderGetter after the plugin_folder pref is set, while
		// bak.apk is placed directly in the new folder.
		apk = new File(FolderGetter.getPluginFolder(0), "substitute.apk");
		bak = new File(folder, "bak.apk");
	}

	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("main")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void appStartCopiesPluginRecordsVersionsAndRunsItsServiceUntilStop() {
		app.start();

		// A single start copies the apk, stores the version strings and code 1 in the global map
		// and prefs, flags a new plug-in, loads the package and starts the plug-in service.
		assertTrue(apk.exists());
		assertEquals("1.0", app.getGlobalMap().get("main_verion_str"));
		assertEquals("1.0-substitute", app.getGlobalMap().get("plugin_verion_str"));
		assertEquals(1, app.getGlobalMap().get("plugin_verion"));
		assertEquals("1", prefs.getString("plugin_ver", ""));
		assertTrue(prefs.getBoolean("is_new_plugin", false));
		assertEquals(PKG, app.getPluginPakageName());
		assertNotNull(DLPluginManager.getInstance(app).getPackage(PKG));
		assertTrue(logged("InitPluginService started"));

		SubstituteStart.stop(app);
		assertTrue(logged("InitPluginService stopped"));
	}

	@Test
	public void laterStartKeepsFittingApkAndFlagsNewPluginOnlyOnVersionChange() {
		SubstituteStart.init(app);
		// A marker time: if init rewrote the apk, its modified time would no longer be this value.
		apk.setLastModified(1000000L);
		prefs.setBoolean("is_new_plugin", false);

		// A second init with the same version leaves the apk untouched, and is_new_plugin stays
		// false.
		SubstituteStart.init(app);
		assertEquals(1000000L, apk.lastModified());
		assertFalse(prefs.getBoolean("is_new_plugin", false));

		// a version marked as faulty counts as the plug-in's version
		prefs.setString("exception_plugin_ver", "7");
		SubstituteStart.init(app);
		// The marked version 7 replaces the apk's own 1, and the change from 1 to 7 sets
		// is_new_plugin again.
		assertEquals(7, app.getGlobalMap().get("plugin_verion"));
		assertEquals("7", prefs.getString("plugin_ver", ""));
		assertTrue(prefs.getBoolean("is_new_plugin", false));
	}

	@Test
	public void brokenOrFaultyApkIsReplacedFromBakElseFromAssets() throws Exception {
		SubstituteStart.init(app);
		// The bytes of a valid plug-in apk, kept to seed the later cases.
		byte[] good = Files.readAllBytes(apk.toPath());

		newPluginFolder();
		// A broken apk with a good bak: init restores from bak in the manner of a move, since bak
		// disappears and its modified time carries over to the apk.
		write(apk, "broken".getBytes());
		write(bak, good);
		bak.setLastModified(1000000L);
		SubstituteStart.init(app);
		assertFalse(bak.exists());
		assertEquals(1000000L, apk.lastModified());
		assertNotNull(DLUtils.getPackageInfo(app, apk.getAbsolutePath()));

		// a crash within 10 minutes marks the kept one as faulty too; the flag is reset
		newPluginFolder();
		write(apk, good);
		write(bak, good);
		// A different marker, so the result shows that bak replaced an apk which was itself valid.
		bak.setLastModified(2000000L);
		prefs.setBoolean("exception_in_10m", true);
		SubstituteStart.init(app);
		assertEquals(2000000L, apk.lastModified());
		// The flag is cleared once init has acted on it.
		assertFalse(prefs.getBoolean("exception_in_10m", true));

		newPluginFolder();
		write(apk, "broken".getBytes());
		// There is no bak this time, so the apk must come back byte for byte from the bundled
		// copy.
		SubstituteStart.init(app);
		assertArrayEquals(good, Files.readAllBytes(apk.toPath()));
		assertEquals(PKG, app.getPluginPakageName());
	}

	private static void write(File file, byte[] bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	@Test
	public void startShowsPluginScreenInsideProxy() {
		SubstituteStart.init(app);
		SubstituteStart.start(app);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SafeDLProxyActivity.class.getName(), intent.getComponent().getClassName());
		// The activity class inside the plug-in is passed as the extra.class string extra.
		assertEquals("com.renbenix.plugin.substitute.SubstituteActivity",
				intent.getStringExtra("extra.class"));
		SafeDLProxyActivity proxy = Robolectric.buildActivity(SafeDLProxyActivity.class, intent)
				.setup().get();
		// Package, version name, then version code in parentheses.
		assertEquals(PKG + " 1.0-substitute (1)", screenText(proxy));
	}

	private static String screenText(SafeDLProxyActivity proxy) {
		TextView text = (TextView) ((android.view.ViewGroup) proxy
				.findViewById(android.R.id.content)).getChildAt(0);
		return text.getText().toString();
	}

	@Test
	public void nfcCardIdGoesToNfcHandlerInUpperHexAndNoIdSendsNothing() {
		SubstituteStart.init(app);
		final List<Message> got = new ArrayList<Message>();
		// Stores a copy of each Message, because the original is recycled after handleMessage
		// returns.
		app.getGlobalMap().put("NFCHandler", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		// opened with no extras, as the keep-alive services do: the plug-in's first activity shows
		ActivityController<SafeDLProxyActivity> controller = Robolectric
				.buildActivity(SafeDLProxyActivity.class, new Intent(app, SafeDLProxyActivity.class))
				.setup();
		assertTrue(screenText(controller.get()).startsWith(PKG));

		// The first intent has no EXTRA_ID and must send nothing.
		controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
		// {0x0a, 0xbc, 0x01} is expected as 0ABC01: two upper-case hex digits per byte, with the
		// leading zero kept.
		controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_ID, new byte[] { 0x0a, (byte) 0xbc, 0x01 }));
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one message arrives, for the only intent that carried an id.
		assertEquals(1, got.size());
		assertEquals(11014, got.get(0).what);
		assertEquals("0ABC01", got.get(0).obj);
	}
}
