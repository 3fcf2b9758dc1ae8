/*
 * Serves generated PNGs from an HTTP server on a free loopback port and opens the full-screen
 * gallery with their URLs and a start position. Each image is 40 plus its index pixels wide, so a
 * test can tell from the shown bitmap which URL was loaded. The dots row shows how many images
 * there are and which one is selected.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

/** The full-screen gallery of images served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FullGalleryTest {

	/**
	 * The five indicator dots, in order.
	 */
	private static final int[] DOTS = { R.id.full_view_0, R.id.full_view_1, R.id.full_view_2,
			R.id.full_view_3, R.id.full_view_4 };

	private Context app;
	private HttpServer server;
	/**
	 * Paths the server was asked for, so a test can confirm a fetch happened.
	 */
	private final List<String> asked = new ArrayList<String>();

	@Before
	public void serve() throws Exception {
		app = Phone.give();
		// Port 0 lets the system pick a free port; start() reads it back for the URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			// 图片宽度 = 40 + 序号，便于认出显示的是哪一张
			int n = exchange.getRequestURI().getPath().charAt(4) - '0';
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(40 + n, 30, BufferedImage.TYPE_INT_RGB), "png", png);
			exchange.sendResponseHeaders(200, png.size());
			OutputStream out = exchange.getResponseBody();
			out.write(png.toByteArray());
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Activity start(int images, int location) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < images; i++) {
			urls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/img" + i + ".png");
		}
		Intent intent = new Intent(app, FullGalleryActivity.class)
				.putStringArrayListExtra(FullGalleryActivity.GALLERY_URL_LIST, urls)
				.putExtra(FullGalleryActivity.GALLERY_POSITION_LIST, location);
		Activity activity = Robolectric.buildActivity(FullGalleryActivity.class, intent).setup().get();
		// Advances the main looper clock 100 ms so delayed posts from setup run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static void assertDots(Activity activity, int shown, int highlighted) {
		for (int i = 0; i < 5; i++) {
			ImageView dot = (ImageView) activity.findViewById(DOTS[i]);
			// Dots at or beyond shown must be GONE; a highlighted value of -1 expects every
			// visible dot to have the plain drawable.
			assertEquals(i < shown ? View.VISIBLE : View.GONE, dot.getVisibility());
			if (i < shown) {
				assertEquals(i == highlighted ? R.drawable.ic_gallery_show : R.drawable.ic_gallery_show_n,
						shadowOf(dot.getDrawable()).getCreatedFromResId());
			}
		}
	}

	/** Waits until the gallery's current item shows the served image number n. */
	private static void showsImage(Gallery gallery, int n) throws Exception {
		ClearUserDataTest.until(() -> {
			Drawable d = ((ImageView) gallery.getSelectedView().findViewById(R.id.img_topapp_cover)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40 + n;
		});
	}

	@Test
	public void showsServedImagesWithOneDotEachStartingOneHighlighted() throws Exception {
		Activity activity = start(3, 1);
		Gallery gallery = (Gallery) activity.findViewById(R.id.app_big_gallery);
		assertEquals(1, gallery.getSelectedItemPosition());
		showsImage(gallery, 1);
		assertTrue(asked.contains("/img1.png"));
		// Three images give three dots, with start position 1 highlighted.
		assertDots(activity, 3, 1);
	}

	@Test
	public void noImagesNoDots() throws Exception {
		// With no URLs every dot is hidden.
		assertDots(start(0, 0), 0, -1);
	}

	@Test
	public void moreImagesThanDotsOpensAtALaterImage() throws Exception {
		Activity activity = start(6, 5);
		Gallery gallery = (Gallery) activity.findViewById(R.id.app_big_gallery);
		assertEquals(5, gallery.getSelectedItemPosition());
		showsImage(gallery, 5);
		// With six images all five dots are shown; which one is highlighted is left unchecked.
		for (int dot : DOTS) {
			assertEquals(View.VISIBLE, activity.findViewById(dot).getVisibility());
		}
	}
}
