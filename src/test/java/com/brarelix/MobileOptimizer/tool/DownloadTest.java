package com.brarelix.MobileOptimizer.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.brarelix.MobileOptimizer.Phone;
import com.brarelix.MobileOptimizer.R;
import com.sun.net.httpserver.HttpServer;

/** tool.Download: from a local HTTP server on 127.0.0.1 and from an address that can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private Application app;
	private HttpServer server;

	@Before
	public void setUp() {
		app = Phone.give();
		// Reports external storage as mounted; the downloaded file is read back from that
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (server != null) {
			// stop(0) closes the server at once, without waiting for open exchanges.
			server.stop(0);
		}
	}

	/** Idles the main looper until notification id shows text, at most 10 s. */
	private Notification await(int id, int text) throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			Notification n = shadowOf(nm).getNotification(id);
			// Matches on the ticker text as well as the id, so the wait ends only on the wanted
			// outcome.
			if (n != null && app.getString(text).equals(n.tickerText)) {
				return n;
			}
			// Fails once 10 s have passed, sleeping 10 ms between polls.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	public void downloadWritesFileAndOpensInstaller() throws Exception {
		final byte[] apk = new byte[10000];
		// 10000 bytes cycling through 0 to 255 as the byte cast wraps, so a truncated or shifted
		// copy would not match.
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", ex -> {
			// The length is sent in advance, so the response carries a fixed Content-Length.
			ex.sendResponseHeaders(200, apk.length);
			OutputStream out = ex.getResponseBody();
			out.write(apk);
			out.close();
		});
		server.start();

		new Download(app, "app.apk", 6530).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
		Notification done = await(6530, R.string.app_down_finish);

		File file = new File(Environment.getExternalStorageDirectory(), "app.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The finished notification's content intent opens the file with ACTION_VIEW and the
		// package-archive MIME type, and the same file is also opened at once.
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void unreachableAddressEndsInFailed() throws Exception {
		// Binding to port 0 and then closing the socket leaves a port that nothing listens on, so
		// the connection is refused.
		ServerSocket closed = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		new Download(app, "app.apk", 6530).execute("http://127.0.0.1:" + port + "/app.apk");
		await(6530, R.string.app_down_failed);
		// No installer is opened after a failure.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
