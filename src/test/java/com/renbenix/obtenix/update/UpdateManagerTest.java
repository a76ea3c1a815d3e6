/*
 * Checks that UpdateManager reads a version reply and acts on it. A local HTTP server's handler
 * serves the apk bytes for /new.apk and a 404 for /missing, and answers every other path with
 * whatever text the test last put in reply. setUp points the shared "update_url" preference at the
 * server's /version path before each test. Results come from background work that posts to the
 * main thread, so the tests wait with await, which sleeps and drains the main looper in turns.
 * Each test then checks either a started activity or how often the callback ran.
 */
package com.renbenix.obtenix.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renbenix.obtenix.ui.LogoActivity;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;
import com.renbenix.plugincommon.HostInterfaceManager;
import com.renbenix.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private HttpServer server;
	private String base;
	/**
	 * Volatile because the server's handler thread reads it while the test thread writes it.
	 */
	private volatile String reply;
	private final byte[] apk = "apk bytes".getBytes();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] b = path.equals("/new.apk") ? apk : reply.getBytes();
			// The declared length equals b.length, so the client sees a complete body.
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		PreferenceUtil.getInstance().setString("update_url", base + "/version");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds, before the final assertion gives up.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void sameVersion_notUpdata_thenPluginScreen() throws Exception {
		// A reply with versionCode 1 is expected to close the dialog and put "update_canceled" in
		// the global map. After one second of main-looper time it should start SafeDLProxyActivity
		// and finish the logo screen.
		reply = "{\"versionCode\":1}";
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		new UpdateManager(logo, logo).checkUpdate();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(() -> HostInterfaceManager.getHostApplicationItf().getGlobalMap().containsKey("update_canceled"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(SafeDLProxyActivity.class.getName(),
				shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void newerVersion_installsDownloadedApk() throws Exception {
		reply = "{\"versionCode\":2,\"url\":\"" + base + "/new.apk\"}";
		// Assert::fail as the callback makes any run of the no-update path fail the test.
		new UpdateManager(app, Assert::fail).checkUpdate();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
		new UpdateManager(app, Assert::fail).checkUpdate(); // now from download_cache
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The second install must carry the same file URI as the first.
		assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void noAddressOrFailure_notUpdata_cancelSilences() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		reply = "not json";
		// There are three failure cases: a body that is not JSON, a 404, and an empty address.
		// Each must run the callback exactly once.
		for (String url : new String[] {base + "/version", base + "/missing", ""}) {
			PreferenceUtil.getInstance().setString("update_url", url);
			new UpdateManager(app, calls::incrementAndGet).checkUpdate();
			// expected is read after checkUpdate returns, so these checks count on the callback
			// arriving later.
			int expected = calls.get() + 1;
			await(() -> calls.get() == expected);
		}
		UpdateManager cancelled = new UpdateManager(app, calls::incrementAndGet);
		cancelled.checkUpdate();
		// Cancelling before the main looper idles must stop the fourth callback, so the count
		// stays at 3 from the loop.
		cancelled.setCancel(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, calls.get());
	}
}
