/*
 * Runs the app's server-backed flows end to end under Robolectric. Each test launches
 * MainActivity, waits for the wallpaper list from the server behind server() and BmobInit.baseUrl,
 * pages through FMAdapter's FMFragment pages, and checks cache files, toasts, dialogs and
 * notifications. launch, launchAndLoad and page are the shared steps. fileHost points
 * BmobInit.sdkTag at a local HttpServer so a test controls how file downloads answer; each test
 * that does this restores the previous sdkTag and stops the host in finally. Results of background
 * work are awaited with waitFor rather than asserted at once.
 */
package com.calbevex.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.calbevex.livewallpapers.adapter.DefaultLiveWallpaperAdapter;
import com.calbevex.livewallpapers.adapter.FMAdapter;
import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.bean.VersionBean;
import com.calbevex.livewallpapers.fm.main3.FMFragment;
import com.calbevex.livewallpapers.fm.main3.LiveWallpaperBroadcastReceiver;
import com.calbevex.livewallpapers.fm.main3.LoadingFragment;
import com.calbevex.livewallpapers.fm.main3.MainActivity;
import com.calbevex.livewallpapers.fm.main3.R;
import com.calbevex.livewallpapers.fm.main3.SettingsActivity;
import com.calbevex.livewallpapers.logic.FMLogic;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.logic.VersionLogic;
import com.calbevex.livewallpapers.utils.Downloader;
import com.calbevex.simpletools.common.utils.AndroidUtils;

import cn.bmob.util.BmobInit;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.bmob.BmobStandInServer;

/**
 * The app's server-backed jobs, started from its manifest, with the stand-in serving the demo data.
 */
public class ServerJobsTest extends AppTestBase {

	@Before
	public void init() throws Exception {
		initSdk();
	}

	private static MainActivity launch() {
		// The manifest's launcher intent starts MainActivity as a home-screen tap would, with the
		// same action and category.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// setup() drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Launches the app and waits for the server's list to replace the default pager. */
	private static FMAdapter launchAndLoad(MainActivity[] started) throws Exception {
		MainActivity activity = launch();
		// The activity goes back through the one-element array because the method's return value
		// is already the adapter.
		started[0] = activity;
		ViewPager fm = (ViewPager) activity.findViewById(R.id.fm_viewPager);
		// The FM pager turns visible only once the server list has replaced the default pager, so
		// this marks the end of the load.
		waitFor(() -> fm.getVisibility() == View.VISIBLE);
		return (FMAdapter) fm.getAdapter();
	}

	/** Pages to position and waits until its page is prepared and shown. */
	private static FMFragment page(MainActivity activity, FMAdapter adapter, int position) throws Exception {
		((ViewPager) activity.findViewById(R.id.fm_viewPager)).setCurrentItem(position);
		// A page counts as done only when its fragment exists, reports isPrepared and shows
		// btn_ok. The null check comes first so the later calls never reach a missing fragment.
		waitFor(() -> adapter.getFragment(position) != null
				&& ((FMFragment) adapter.getFragment(position)).isPrepared()
				&& adapter.getFragment(position).getView().findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
		return (FMFragment) adapter.getFragment(position);
	}

	@Test
	public void mainScreenSwapsToTheServersListAndCachesIt() throws Exception {
		MainActivity activity = launch();
		ViewPager defaultPager = (ViewPager) activity.findViewById(R.id.default_live_wallpaper_viewPager);
		assertTrue(defaultPager.getAdapter() instanceof DefaultLiveWallpaperAdapter);
		// While the load runs, item 1 of the default pager is the LoadingFragment whose
		// tv_progress the failure test reads.
		assertTrue(((DefaultLiveWallpaperAdapter) defaultPager.getAdapter()).getItem(1) instanceof LoadingFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_guide).getVisibility());

		// not on Wi-Fi: the prompt; "don't ask again" turns it off
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button is the one that turns the prompt off.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the click posted before the preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The read defaults to true, so false proves the click wrote the preference.
		assertFalse(AndroidUtils.getSharedPreferencesBooleanValue(activity, "wifi_tips", true));

		ViewPager fm = (ViewPager) activity.findViewById(R.id.fm_viewPager);
		waitFor(() -> fm.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, defaultPager.getVisibility());
		// published (status 1), plevel at most 1, by weight: wp04 (unpublished) and wp05 (plevel 2) stay out
		ArrayList<LiveWallpaperFMBean> beans = ((FMAdapter) fm.getAdapter()).getLiveWallpaperFMBeans();
		assertEquals("wp01 wp02 wp03", ids(beans));
		// Four pages for three wallpapers: the other tests find wp01 on page 1 and wp02 on page 2,
		// so a wallpaper's page is its list index plus one.
		assertEquals(4, fm.getAdapter().getCount());
		assertEquals("wp01 wp02 wp03", ids(FMLogic.getInstance().loadLiveWallpaperFMBeansFromCache(activity)));
		// The particle cache file may still be missing when the pager appears, so it is waited for
		// rather than asserted.
		waitFor(() -> new File(activity.getDir("beanscache", Context.MODE_PRIVATE), "particlebeans.obj").length() > 100);

		// Settings › Clean cache leaves nothing of the load behind
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.lay_clean_cache).performClick();
		// After cleaning, the label must read cache_n filled with a formatted size of 0 bytes.
		assertEquals(settings.getString(R.string.cache_n, Formatter.formatFileSize(settings, 0)),
				((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());

		// the next start shows the cached list at once, without guide or prompt
		ShadowAlertDialog.reset();
		MainActivity again = launch();
		assertEquals(View.VISIBLE, again.findViewById(R.id.fm_viewPager).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.default_live_wallpaper_viewPager).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.lay_guide).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aFailedFirstLoadShowsItOnTheLoadingPage() throws Exception {
		// a server without the wallpaper table answers with no list
		BmobStandInServer empty = new BmobStandInServer(Files.createTempDirectory("no-tables").toFile(), 0).start();
		// The finally block restores server()'s URL so later tests reach the demo data again.
		BmobInit.baseUrl = empty.getBaseUrl();
		try {
			MainActivity activity = launch();
			ViewPager defaultPager = (ViewPager) activity.findViewById(R.id.default_live_wallpaper_viewPager);
			// getItem(1) is the same LoadingFragment the first test finds on the default pager.
			View loading = ((DefaultLiveWallpaperAdapter) defaultPager.getAdapter()).getItem(1).getView();
			TextView text = (TextView) loading.findViewById(R.id.tv_progress);
			waitFor(() -> activity.getString(R.string.error_loading_live_wallpapers).equals(text.getText().toString()));
			// On failure the progress indicator is hidden but the default pager stays on screen.
			assertEquals(View.INVISIBLE, loading.findViewById(R.id.progress).getVisibility());
			assertEquals(View.VISIBLE, defaultPager.getVisibility());
		} finally {
			BmobInit.baseUrl = server().getBaseUrl();
			empty.stop();
		}
	}

	/**
	 * Joins the objectIds with single spaces and no leading separator, e.g. wp01, wp02 gives "wp01
	 * wp02", so a whole list compares as one string.
	 */
	private static String ids(ArrayList<LiveWallpaperFMBean> beans) {
		StringBuilder ids = new StringBuilder();
		for (LiveWallpaperFMBean bean : beans) {
			ids.append(ids.length() > 0 ? " " : "").append(bean.objectId);
		}
		return ids.toString();
	}

	@Test
	public void pagingPreparesDownloadsAndPreviewsThePage() throws Exception {
		MainActivity[] activity = new MainActivity[1];
		FMAdapter adapter = launchAndLoad(activity);
		FMFragment page = page(activity[0], adapter, 1);

		// The background is stored in the cache directory under the wallpaper's objectId plus
		// .jpg.
		assertTrue(new File(activity[0].getCacheDir(), "wp01.jpg").exists());
		File particles = new File(activity[0].getDir("particles", Context.MODE_PRIVATE), "pt01");
		// The particle files are unpacked into their own folder named after the particle's
		// objectId in the private particles directory.
		assertTrue(new File(particles, "p1_1.png").exists());
		// The particle is looked up from the local record, not from the server.
		ParticleBean recorded = LiveWallpaperLogic.getInstance().queryParticleBean(activity[0], "pt01");
		assertEquals(401, recorded.type);
		HoloCircularProgressBar ring = (HoloCircularProgressBar) page.getView().findViewById(R.id.progress_bar);
		// A fully prepared page shows the ring at exactly 1.0.
		assertEquals(1.0f, ring.getProgress(), 0f);

		// the preview draws the downloaded background (wp01 is dark green)
		View preview = page.getView().findViewById(R.id.v_livewallpaper);
		// The bitmap is sized to the preview view so the view draws into it at full size.
		Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(bitmap));
		// The sampled pixel sits 2 pixels in from the bottom-left corner.
		int pixel = bitmap.getPixel(2, preview.getHeight() - 2);
		// Bits 8–15 of an ARGB pixel hold green and bits 16–23 hold red, so green must beat red by
		// more than 20. The hex value is the failure message.
		assertTrue(Integer.toHexString(pixel), (pixel >> 8 & 0xFF) > (pixel >> 16 & 0xFF) + 20);

		// leaving the page releases it
		page(activity[0], adapter, 2);
		// Moving to page 2 releases page 1, which hides its btn_ok again.
		waitFor(() -> page.getView().findViewById(R.id.btn_ok).getVisibility() == View.INVISIBLE);
		assertFalse(page.isPrepared());
	}

	/** Points the SDK's file URLs (BmobInit.sdkTag) at a file host on 127.0.0.1 with this handler. */
	private static HttpServer fileHost(HttpHandler handler) throws Exception {
		// Port 0 picks a free port on the loopback address; a backlog of 0 leaves the system
		// default.
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", handler);
		files.start();
		// The URL is built from the port the server actually bound, and callers save and restore
		// the previous sdkTag around it.
		BmobInit.sdkTag = "http://127.0.0.1:" + files.getAddress().getPort();
		return files;
	}

	/** A file host that has only wp01's files, and sends half of each before it waits for rest. */
	private static HttpServer halfThenWait(Semaphore rest) throws Exception {
		return fileHost(exchange -> {
			// The request path minus its leading slash names a file under stubs/bmob-data/files.
			File file = new File("stubs/bmob-data/files", exchange.getRequestURI().getPath().substring(1));
			// Only names starting with wp01 or pt01 are served, such as wp01_h.jpg or pt01.zip.
			// Anything else gets a 404, and -1 means no body.
			if (!file.getName().matches("(wp|pt)01.*")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			// The full length is announced so the client keeps reading after the first half.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body, 0, body.length / 2);
			// The flush pushes the first half out before the handler blocks, so the client's
			// progress can reach the halfway point.
			out.flush();
			// Each permit released lets exactly one blocked download finish.
			rest.acquireUninterruptibly();
			// The second write takes whatever the first left: a 7-byte body goes out as 3 bytes,
			// then 4.
			out.write(body, body.length / 2, body.length - body.length / 2);
			out.close();
		});
	}

	@Test
	public void theRingAndTheErrorsFollowThePartThatDownloads() throws Exception {
		// No permits are given at the start, so every served download stops halfway until a test
		// releases one.
		Semaphore rest = new Semaphore(0);
		String fileHost = BmobInit.sdkTag;
		HttpServer files = halfThenWait(rest);
		File cachedBg = new File(app().getCacheDir(), "wp01.jpg");
		// Putting wp01's background in the cache in advance leaves only the particle zip to
		// download for page 1.
		Files.copy(new File("stubs/bmob-data/files/wp01_h.jpg").toPath(), cachedBg.toPath());
		try {
			MainActivity[] activity = new MainActivity[1];
			FMAdapter adapter = launchAndLoad(activity);
			ViewPager fm = (ViewPager) activity[0].findViewById(R.id.fm_viewPager);

			// the background is there: the particles alone fill the ring, half at half
			fm.setCurrentItem(1);
			waitFor(() -> ring(adapter, 1) >= 0.48f);
			// With the background already present, the particles alone make up the ring, so half
			// their bytes shows near 0.49.
			assertEquals(0.49f, ring(adapter, 1), 0.005f);
			// One permit lets pt01.zip finish, so page 1 can complete.
			rest.release();
			page(activity[0], adapter, 1);

			// wp02's files are missing: the particle's own error comes last
			fm.setCurrentItem(2);
			// The host has no wp02 files, so that page's particle download fails and its error
			// toast is the last one shown.
			waitFor(() -> activity[0].getString(R.string.error_load_particle).equals(ShadowToast.getTextOfLatestToast()));

			// the particles are stored: the background alone fills the ring
			assertTrue(cachedBg.delete());
			fm.setCurrentItem(1);
			waitFor(() -> ring(adapter, 1) >= 0.48f);
			assertEquals(0.49f, ring(adapter, 1), 0.01f);
			rest.release();
			page(activity[0], adapter, 1);
		} finally {
			BmobInit.sdkTag = fileHost;
			// Spare permits free any handler still blocked, so stopping the host doesn't leave a
			// request hanging.
			rest.release(10);
			files.stop(0);
		}
	}

	private static float ring(FMAdapter adapter, int position) {
		FMFragment page = (FMFragment) adapter.getFragment(position);
		// Returns 0 while the page is not yet created, so waitFor keeps polling instead of
		// failing.
		return page == null ? 0 : ((HoloCircularProgressBar) page.getView().findViewById(R.id.progress_bar)).getProgress();
	}

	@Test
	public void leavingTheScreenWhileAPageDownloadsEndsItsPreparation() throws Exception {
		Semaphore rest = new Semaphore(0);
		String fileHost = BmobInit.sdkTag;
		HttpServer files = halfThenWait(rest);
		try {
			// Built without the launch intent because only the controller's lifecycle matters
			// here.
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			ViewPager fm = (ViewPager) controller.get().findViewById(R.id.fm_viewPager);
			waitFor(() -> fm.getVisibility() == View.VISIBLE);
			FMAdapter adapter = (FMAdapter) fm.getAdapter();
			fm.setCurrentItem(1);
			// With neither part stored, 0.24 is reached partway into page 1's background download.
			waitFor(() -> ring(adapter, 1) >= 0.24f);
			FMFragment page = (FMFragment) adapter.getFragment(1);
			View progressText = page.getView().findViewById(R.id.tv_progress);

			// the screen closes while page 1's background is half downloaded: the page ends released
			controller.pause().stop().destroy();
			// Releasing the host afterwards lets the pending downloads end after the screen is
			// gone.
			rest.release(10);
			waitFor(() -> progressText.getVisibility() == View.INVISIBLE);
			// The particle is still recorded even though its screen was destroyed.
			assertNotNull(LiveWallpaperLogic.getInstance().queryParticleBean(app(), "pt01"));
			assertFalse(page.isPrepared());
		} finally {
			BmobInit.sdkTag = fileHost;
			rest.release(10);
			files.stop(0);
		}
	}

	@Test
	public void aParticleZipThatWontUnpackIsFetchedAgainAndNotRecorded() throws Exception {
		// A one-element array lets the handler lambda count pt01.zip requests.
		int[] zips = { 0 };
		String fileHost = BmobInit.sdkTag;
		HttpServer files = fileHost(exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			// pt01.zip is answered with bytes that cannot unpack; every other name gets its real
			// file.
			byte[] body = name.equals("pt01.zip") ? "not a zip".getBytes("UTF-8")
					: Files.readAllBytes(new File("stubs/bmob-data/files", name).toPath());
			zips[0] += name.equals("pt01.zip") ? 1 : 0;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		try {
			MainActivity[] activity = new MainActivity[1];
			FMAdapter adapter = launchAndLoad(activity);
			FMFragment page = page(activity[0], adapter, 1);
			// The failed unpack shows the particle error toast even though the page still ends
			// prepared.
			assertEquals(activity[0].getString(R.string.error_load_particle), ShadowToast.getTextOfLatestToast());

			// paging away and back prepares the page again: the zip is fetched again, and still not recorded
			page(activity[0], adapter, 2);
			// Waiting for the release ensures that coming back starts a fresh preparation.
			waitFor(() -> !page.isPrepared());
			page(activity[0], adapter, 1);
			// Two fetches, one per preparation, show that the failed zip was not kept.
			assertEquals(2, zips[0]);
			assertNull(LiveWallpaperLogic.getInstance().queryParticleBean(activity[0], "pt01"));
		} finally {
			BmobInit.sdkTag = fileHost;
			files.stop(0);
		}
	}

	@Test
	public void aRecreatedScreenPreparesThePagesItGetsBack() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager fm = (ViewPager) controller.get().findViewById(R.id.fm_viewPager);
		waitFor(() -> fm.getVisibility() == View.VISIBLE);
		page(controller.get(), (FMAdapter) fm.getAdapter(), 1);

		// rotated: the new screen's adapter gets the kept fragments back, not from getItem, and
		// reopens on page 1
		controller.recreate();
		MainActivity again = controller.get();
		ViewPager pager = (ViewPager) again.findViewById(R.id.fm_viewPager);
		FMAdapter adapter = (FMAdapter) pager.getAdapter();
		// The new pager restores the saved position instead of starting at 0.
		assertEquals(1, pager.getCurrentItem());
		page(again, adapter, 1);
		FMFragment page = page(again, adapter, 2);
		// Page 2 holds the second wallpaper, wp02, and preparing it downloads that wallpaper's
		// background.
		assertEquals("wp02", page.getLiveWallpaperFMBean().objectId);
		assertTrue(new File(again.getCacheDir(), "wp02.jpg").exists());
	}

	@Test
	public void thePagesButtonSavesAndAppliesTheWallpaper() throws Exception {
		MainActivity[] activity = new MainActivity[1];
		FMAdapter adapter = launchAndLoad(activity);
		FMFragment page = page(activity[0], adapter, 2);
		// Clearing earlier starts makes the next started activity the one from the button.
		shadowOf(activity[0]).clearNextStartedActivities();

		page.getView().findViewById(R.id.btn_ok).performClick();

		// The click saves the wallpaper with its particle id, stores its background file and sets
		// both background and particle as current.
		LiveWallpaperFMBean saved = LiveWallpaperLogic.getInstance().queryLiveWallpaper(activity[0], "wp02");
		assertEquals("pt02", saved.particleObjectId);
		assertTrue(new File(saved.getBackgroundFilePath(activity[0])).exists());
		assertEquals(saved.getBackgroundFilePath(activity[0]), LiveWallpaperLogic.getInstance().getBackground(activity[0]));
		assertEquals("pt02", LiveWallpaperLogic.getInstance().getSelectedParticle(activity[0]).objectId);
		// Applying ends by opening the system's live wallpaper chooser and showing a tip toast.
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
				shadowOf(activity[0]).getNextStartedActivity().getAction());
		assertEquals(activity[0].getString(R.string.tips_set_live_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadAnswered404OrCutShortGivesNoFile() throws Exception {
		String path = app().getCacheDir() + "/missing.jpg";
		// A 404 from the server makes download return null and leaves no file at the target path.
		assertNull(Downloader.download(app(), server().getBaseUrl() + "/files/missing.jpg", path, null));
		assertFalse(new File(path).exists());

		// the host closes after half of the length it announced
		String fileHost = BmobInit.sdkTag;
		HttpServer files = fileHost(exchange -> {
			// Announces 2048 bytes, writes 1024 and closes, so the body arrives short.
			exchange.sendResponseHeaders(200, 2048);
			exchange.getResponseBody().write(new byte[1024]);
			exchange.close();
		});
		try {
			// A body cut short likewise gives null and no file.
			assertNull(Downloader.download(app(), BmobInit.sdkTag + "/wp01_h.jpg", path, null));
			assertFalse(new File(path).exists());
		} finally {
			BmobInit.sdkTag = fileHost;
			files.stop(0);
		}
	}

	@Test
	public void newWallpapersAreNotifiedAtMostOnceADay() throws Exception {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		LiveWallpaperBroadcastReceiver receiver = new LiveWallpaperBroadcastReceiver();

		// A connectivity change makes the receiver check for new wallpapers; the first check posts
		// one notification under that id.
		receiver.onReceive(app(), change);
		assertEquals(1, shadowOf(manager).size());
		assertNotNull(shadowOf(manager).getNotification(84939249));

		// not again the same day
		manager.cancelAll();
		receiver.onReceive(app(), change);
		assertEquals(0, shadowOf(manager).size());

		// a day later the cache already holds every wallpaper: nothing new
		app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("last_check_livewallpaper_time", 0L).commit();
		receiver.onReceive(app(), change);
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void versionAndParticleLookupsReadTheServer() throws Exception {
		VersionBean version = VersionLogic.getInstance().loadNewVersion(app());
		// The version answer is read field by field from the server's data.
		assertEquals("1.1", version.versionName);
		assertEquals(2, version.versionCode);
		assertEquals(VersionBean.ACTION_MARKET, version.action);

		ParticleBean particle = LiveWallpaperLogic.getInstance().loadParticle(app(), "pt02");
		assertEquals(101, particle.type);
		assertEquals(server().getBaseUrl() + "/files/pt02.zip", particle.fileUrl);
		// An id the server doesn't know gives null instead of a particle.
		assertNull(LiveWallpaperLogic.getInstance().loadParticle(app(), "nope"));
	}
}
