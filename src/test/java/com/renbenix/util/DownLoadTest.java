/*
 * Runs DownLoad against a local server. An anonymous subclass puts each finished path or error
 * code into a queue, and the test reads them with a timeout. The test expects false when a fetch
 * starts and true when the file is already in download_cache. It expects code 404 for a non-200
 * reply, and 1000 both for a short body and for a server that is gone. No file may be left behind
 * after a failure.
 */
package com.renbenix.util;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DownLoadTest {
	@Test
	public void savesIntoCache_keepsExisting_reportsErrors() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Every path except /f.bin gets a 404 with a three-byte body.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/f.bin") ? 200 : 404, 3);
			ex.getResponseBody().write("abc".getBytes());
			ex.close();
		});
		server.createContext("/part.bin", ex -> {
			// Declares 10 bytes but writes 3, so the body ends early.
			ex.sendResponseHeaders(200, 10);
			ex.getResponseBody().write("abc".getBytes());
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		BlockingQueue<Object> results = new LinkedBlockingQueue<>();
		DownLoad downLoad = new DownLoad(RuntimeEnvironment.getApplication()) {
			protected void downLoadFinish(String f) { results.add(f); }
			protected void downLoadError(int code) { results.add(code); }
		};
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download_cache");
		try {
			assertFalse(downLoad.downLoad(base + "/f.bin"));
			assertEquals(new File(cache, "f.bin").getPath(), results.poll(10, SECONDS));
			assertEquals("abc", new String(Files.readAllBytes(new File(cache, "f.bin").toPath())));
			// Returns true with no callback because f.bin already exists in the cache.
			assertTrue(downLoad.downLoad(base + "/f.bin"));
			assertFalse(downLoad.downLoad(base + "/none.bin"));
			assertEquals(404, results.poll(10, SECONDS));
			assertFalse(new File(cache, "none.bin").exists());
			assertFalse(downLoad.downLoad(base + "/part.bin"));
			assertEquals(1000, results.poll(10, SECONDS));
			assertFalse(new File(cache, "part.bin").exists());
		} finally {
			server.stop(0);
		}
		// The server is stopped, so the connection fails and error 1000 is reported again.
		assertFalse(downLoad.downLoad(base + "/g.bin"));
		assertEquals(1000, results.poll(10, SECONDS));
		// No extra callbacks may have been queued.
		assertTrue(results.isEmpty());
	}
}
