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
import android.view.View;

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
import com.calbevex.livewallpapers.logic.FMLogic;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.logic.VersionLogic;
import com.calbevex.livewallpapers.utils.Downloader;
import com.calbevex.simpletools.common.utils.AndroidUtils;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's server-backed jobs, started from its manifest, with the stand-in serving the demo data.
 */
public class ServerJobsTest extends AppTestBase {

	@Before
	public void init() throws Exception {
		initSdk();
	}

	private static MainActivity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Launches the app and waits for the server's list to replace the default pager. */
	private static FMAdapter launchAndLoad(MainActivity[] started) throws Exception {
		MainActivity activity = launch();
		started[0] = activity;
		ViewPager fm = (ViewPager) activity.findViewById(R.id.fm_viewPager);
		waitFor(() -> fm.getVisibility() == View.VISIBLE);
		return (FMAdapter) fm.getAdapter();
	}

	/** Pages to position and waits until its page is prepared and shown. */
	private static FMFragment page(MainActivity activity, FMAdapter adapter, int position) throws Exception {
		((ViewPager) activity.findViewById(R.id.fm_viewPager)).setCurrentItem(position);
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
		assertTrue(((DefaultLiveWallpaperAdapter) defaultPager.getAdapter()).getItem(1) instanceof LoadingFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_guide).getVisibility());

		// not on Wi-Fi: the prompt; "don't ask again" turns it off
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AndroidUtils.getSharedPreferencesBooleanValue(activity, "wifi_tips", true));

		ViewPager fm = (ViewPager) activity.findViewById(R.id.fm_viewPager);
		waitFor(() -> fm.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, defaultPager.getVisibility());
		// published (status 1), plevel at most 1, by weight: wp04 (unpublished) and wp05 (plevel 2) stay out
		ArrayList<LiveWallpaperFMBean> beans = ((FMAdapter) fm.getAdapter()).getLiveWallpaperFMBeans();
		assertEquals("wp01 wp02 wp03", ids(beans));
		assertEquals(4, fm.getAdapter().getCount());
		assertEquals("wp01 wp02 wp03", ids(FMLogic.getInstance().loadLiveWallpaperFMBeansFromCache(activity)));
		waitFor(() -> new File(activity.getDir("beanscache", Context.MODE_PRIVATE), "particlebeans.obj").length() > 100);

		// the next start shows the cached list at once, without guide or prompt
		ShadowAlertDialog.reset();
		MainActivity again = launch();
		assertEquals(View.VISIBLE, again.findViewById(R.id.fm_viewPager).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.default_live_wallpaper_viewPager).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.lay_guide).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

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

		assertTrue(new File(activity[0].getCacheDir(), "wp01.jpg").exists());
		File particles = new File(activity[0].getDir("particles", Context.MODE_PRIVATE), "pt01");
		assertTrue(new File(particles, "p1_1.png").exists());
		ParticleBean recorded = LiveWallpaperLogic.getInstance().queryParticleBean(activity[0], "pt01");
		assertEquals(401, recorded.type);
		HoloCircularProgressBar ring = (HoloCircularProgressBar) page.getView().findViewById(R.id.progress_bar);
		assertEquals(1.0f, ring.getProgress(), 0f);

		// the preview draws the downloaded background (wp01 is dark green)
		View preview = page.getView().findViewById(R.id.v_livewallpaper);
		Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		preview.draw(new Canvas(bitmap));
		int pixel = bitmap.getPixel(2, preview.getHeight() - 2);
		assertTrue(Integer.toHexString(pixel), (pixel >> 8 & 0xFF) > (pixel >> 16 & 0xFF) + 20);

		// leaving the page releases it
		page(activity[0], adapter, 2);
		waitFor(() -> page.getView().findViewById(R.id.btn_ok).getVisibility() == View.INVISIBLE);
		assertFalse(page.isPrepared());
	}

	@Test
	public void thePagesButtonSavesAndAppliesTheWallpaper() throws Exception {
		MainActivity[] activity = new MainActivity[1];
		FMAdapter adapter = launchAndLoad(activity);
		FMFragment page = page(activity[0], adapter, 2);
		shadowOf(activity[0]).clearNextStartedActivities();

		page.getView().findViewById(R.id.btn_ok).performClick();

		LiveWallpaperFMBean saved = LiveWallpaperLogic.getInstance().queryLiveWallpaper(activity[0], "wp02");
		assertEquals("pt02", saved.particleObjectId);
		assertTrue(new File(saved.getBackgroundFilePath(activity[0])).exists());
		assertEquals(saved.getBackgroundFilePath(activity[0]), LiveWallpaperLogic.getInstance().getBackground(activity[0]));
		assertEquals("pt02", LiveWallpaperLogic.getInstance().getSelectedParticle(activity[0]).objectId);
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
				shadowOf(activity[0]).getNextStartedActivity().getAction());
		assertEquals(activity[0].getString(R.string.tips_set_live_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadTheServerAnswersWith404GivesNoFile() throws Exception {
		String path = app().getCacheDir() + "/missing.jpg";
		assertNull(Downloader.download(app(), server().getBaseUrl() + "/files/missing.jpg", path, null));
		assertFalse(new File(path).exists());
	}

	@Test
	public void newWallpapersAreNotifiedAtMostOnceADay() throws Exception {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		LiveWallpaperBroadcastReceiver receiver = new LiveWallpaperBroadcastReceiver();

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
		VersionBean version = VersionLogic.getInstacne().loadNewVersion(app());
		assertEquals("1.1", version.versionName);
		assertEquals(2, version.versionCode);
		assertEquals(VersionBean.ACTION_MARKET, version.action);

		ParticleBean particle = LiveWallpaperLogic.getInstance().loadParticle(app(), "pt02");
		assertEquals(101, particle.type);
		assertEquals(server().getBaseUrl() + "/files/pt02.zip", particle.fileUrl);
		assertNull(LiveWallpaperLogic.getInstance().loadParticle(app(), "nope"));
	}
}
