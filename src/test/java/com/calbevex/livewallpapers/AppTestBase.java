/*
 * Holds the setup that all of the app's Robolectric tests share. One BmobStandInServer is started
 * on first use, and the SDK's baseUrl is pointed at it before any test class runs. Helpers write
 * build meta-data into the shadow package info, give the package a signature so the SDK's init can
 * answer, draw screens to PNG files, and advance the main looper until a condition holds.
 * initSdk() relies on waitFor(), so SDK answers that arrive through the looper are seen.
 */
package com.calbevex.livewallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import cn.bmob.util.BmobInit;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.bmob.BmobStandInServer;

/**
 * Runs the app under Robolectric against the Bmob stand-in on 127.0.0.1: the SDK is pointed at
 * it before the app starts, and initSdk() does the host's part (a package signature) before
 * running the SDK's init again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	/**
	 * Static and never reset, so every test class in the JVM shares this one server and its data.
	 */
	private static BmobStandInServer server;

	/**
	 * Synchronized so two callers can't both see null and start two servers.
	 */
	public static synchronized BmobStandInServer server() throws Exception {
		if (server == null) {
			server = new BmobStandInServer(new File("stubs/bmob-data"), 0).start();
		}
		return server;
	}

	@BeforeClass
	public static void pointSdkAtStandIn() throws Exception {
		// Runs before any test in the class, so every SDK call those tests make uses the local
		// server's URL.
		BmobInit.baseUrl = server().getBaseUrl();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the package a signature, runs the SDK's init again and waits for its answer. */
	protected static void initSdk() throws Exception {
		PackageInfo info = shadowOf(app().getPackageManager())
				.getInternalMutablePackageInfo(app().getPackageName());
		// SdkTest checks that Bmob.appautograph becomes StringDigest's digest of exactly this
		// signature string.
		info.signatures = new Signature[] { new Signature("30820100") };
		// Cleared first so the wait below sees the answer of this init and not a tag left by an
		// earlier init.
		BmobInit.sdkTag = null;
		BmobInit.initSdk(app());
		waitFor(() -> BmobInit.sdkTag != null);
	}

	/** Sets the manifest's build meta-data: the channel and ad_enable. */
	protected static void setBuild(String channel, boolean adEnable) {
		Bundle metaData = shadowOf(app().getPackageManager())
				.getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
		metaData.putString("channel", channel);
		metaData.putBoolean("ad_enable", adEnable);
	}

	/** Draws the activity's window into target/screens/<name>.png. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap throws on a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on the first screenshot.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Runs the main looper (and its delayed tasks) until the condition holds, 20 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time, while the looper runs on Robolectric's clock. Each
		// pass advances the looper 50 ms and then sleeps 20 ms of real time, so work on other
		// threads can make progress.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			// The condition is checked before the first idle, so one that already holds returns
			// without running the looper.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}
}
