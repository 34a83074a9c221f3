/*
 * Runs the app's local features end to end in the app Robolectric builds from the manifest, after
 * each test re-runs the SDK's init. It covers installing and setting the default wallpaper, the
 * service's frame loop and background scrolling, a meteor tracker, the options menu and settings
 * screens, managing and previewing saved wallpapers, app recommendations, the push receivers, and
 * the speed and quantity settings. Most checks read back what an action started (shadow intents),
 * showed (toasts) or drew (pixels read from a bitmap).
 */
package com.calbevex.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.internal.view.BaseSurfaceHolder;
import com.calbevex.livewallpapers.adapter.LiveWallpaperGridAdapter;
import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.bean.ParticleImages;
import com.calbevex.livewallpapers.fm.main3.AppRecommendActivity;
import com.calbevex.livewallpapers.fm.main3.Application;
import com.calbevex.livewallpapers.fm.main3.DefaultLiveWallpaperFragment;
import com.calbevex.livewallpapers.fm.main3.LiveWallpaperManagerActivity;
import com.calbevex.livewallpapers.fm.main3.LiveWallpaperPreviewActivity;
import com.calbevex.livewallpapers.fm.main3.LiveWallpapersService;
import com.calbevex.livewallpapers.fm.main3.MainActivity;
import com.calbevex.livewallpapers.fm.main3.R;
import com.calbevex.livewallpapers.fm.main3.SettingsActivity;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.particle.Particle;
import com.calbevex.livewallpapers.tracker.MeteorLeftTracker;
import com.calbevex.livewallpapers.utils.CalendarUtils;
import com.calbevex.livewallpapers.utils.Config;
import com.calbevex.simpletools.common.KuzaiActivity;
import com.calbevex.simpletools.common.KuzaiPushExecutor;
import com.calbevex.simpletools.common.PushExecutorReceiver;
import com.calbevex.simpletools.common.kg.KG;
import com.calbevex.simpletools.common.kg.ShereMA;
import com.calbevex.simpletools.common.kg.ShereMR;
import com.calbevex.simpletools.common.kg.ShereMS;
import com.calbevex.simpletools.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs that need no server, in the app as Robolectric starts it from the manifest.
 */
public class LocalJobsTest extends AppTestBase {

	@Before
	public void init() throws Exception {
		// Runs before every test, so the package has a signature and the SDK has answered before
		// any activity or service starts.
		initSdk();
	}

	/** Blue is the strongest channel of the bundled default background (dark blue). */
	private static boolean isDefaultBackground(int pixel) {
		// Compares the blue byte (bits 0–7) with the red byte (bits 16–23), and blue must lead by
		// more than 20. For example, 0xFF102060 has red 0x10 = 16 and blue 0x60 = 96, and 96 > 16
		// + 20.
		return (pixel & 0xFF) > (pixel >> 16 & 0xFF) + 20;
	}

	private static int pixelOf(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Samples 2 px in from the left edge and 2 px above the bottom, so the view must be laid
		// out and at least 3 px in each direction.
		return bitmap.getPixel(2, view.getHeight() - 2);
	}

	@Test
	public void defaultWallpaperIsInstalledOncePreviewedAndSet() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Starting MainActivity alone must leave the default wallpaper's background and particle
		// images on disk, named by objectId aaaaaaaa, and make it the selected snow particle set.
		assertTrue(new File(Config.getBaseBackgroundPath(activity), "aaaaaaaa.jpg").exists());
		assertTrue(new File(Config.getBaseParticlePath(activity), "aaaaaaaa/p2_3.png").exists());
		assertEquals(Particle.TYPE_SNOW_FALLING, LiveWallpaperLogic.getInstance().getSelectedParticle(activity).type);
		assertEquals(1, LiveWallpaperLogic.getInstance().queryParticleBeans(activity).size());
		assertTrue(DefaultLiveWallpaperFragment.isInitedDefaultLiveWallpaper(activity));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.default_live_wallpaper_viewPager);
		// instantiateItem returns the pager's first fragment. Its view has a size here because
		// setup() took the activity through resume.
		View page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		assertTrue(isDefaultBackground(pixelOf(page.findViewById(R.id.v_livewallpaper))));

		// Another particle set is selected first, which proves the click selects the previewed
		// default again.
		LiveWallpaperLogic.getInstance().setSelectedParticle(activity, "other");
		// Forgets earlier started intents, so getNextStartedActivity returns the one from this
		// click.
		shadowOf(activity).clearNextStartedActivities();
		page.findViewById(R.id.btn_set_live_wallpaper).performClick();
		assertEquals("aaaaaaaa", LiveWallpaperLogic.getInstance().getSelectedParticle(activity).objectId);
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(activity.getString(R.string.tips_set_live_wallpaper), ShadowToast.getTextOfLatestToast());

		// without a chooser: the hint
		shadowOf(app()).checkActivities(true);
		page.findViewById(R.id.btn_set_live_wallpaper).performClick();
		assertEquals(activity.getString(R.string.info_set_live_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperServiceDrawsFramesAtTheSpeedSetting() throws Exception {
		LiveWallpapersService service = Robolectric.buildService(LiveWallpapersService.class).create().get();
		// No activity runs in this test, so creating the service alone must be enough to leave the
		// default wallpaper selected.
		assertEquals("aaaaaaaa", LiveWallpaperLogic.getInstance().getSelectedParticle(service).objectId);
		WallpaperService.Engine engine = service.onCreateEngine();

		// the host's part: a surface for the engine to draw on
		final Bitmap surface = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		// One-element array so the anonymous holder can increment it.
		final int[] frames = { 0 };
		BaseSurfaceHolder holder = new BaseSurfaceHolder() {
			public void onUpdateSurface() {}
			public void onRelayoutContainer() {}
			public boolean onAllowLockCanvas() { return true; }
			public boolean isCreating() { return false; }
			public void setKeepScreenOn(boolean screenOn) {}
			public Canvas lockCanvas() { return new Canvas(surface); }
			public void unlockCanvasAndPost(Canvas canvas) { frames[0]++; }
		};
		// Sets the engine's private mSurfaceHolder through reflection, so the engine's lock and
		// post calls reach this holder.
		Field holderField = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
		holderField.setAccessible(true);
		holderField.set(engine, holder);

		// A surface change must update the shared globalParameter surface size, which the drawing
		// and the meteor test read.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 300, 400);
		assertEquals(300f, Application.globalParameter.sufaceWidth, 0f);
		// Page offset 0.5 with a step of 0.5, and a pixel offset of 150; the later check uses
		// offset 1 with 300.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 150, 0);
		// Speed index 0 is the fastest setting: speedQuantityAndMonthSettings maps indexes 0, 1
		// and 2 to 30, 20 and 10 fps.
		LiveWallpaperLogic.getInstance().setSpeed(service, 0);
		engine.onVisibilityChanged(true);
		// Advances 1050 ms on the looper's clock. After the first frame at 50 ms, the remaining
		// 1000 ms hold 30 more frames at 33 ms each (30 × 33 = 990), 31 in all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50 + 1000));
		// speed 0 is 30 frames a second: the first frame at 50 ms, then one every 33 ms
		assertEquals(31, frames[0]);
		// The surface's bottom-left corner must show the default's blue background.
		assertTrue(isDefaultBackground(surface.getPixel(2, 398)));
		// particles is a private field of the engine. Its size must equal the snow amount for the
		// current quantity setting.
		Field particles = engine.getClass().getDeclaredField("particles");
		particles.setAccessible(true);
		assertEquals(Particle.getParticleAmount(service, Particle.TYPE_SNOW_FALLING),
				((ArrayList<?>) particles.get(engine)).size());

		// Once hidden, the frame loop must stop, so no frame is posted during the next 300 ms.
		engine.onVisibilityChanged(false);
		int shown = frames[0];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(shown, frames[0]);

		// a background twice the surface's height, red then green: at offset 1 the green end shows
		Bitmap background = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(background);
		canvas.drawColor(Color.RED);
		// The clip limits the second fill to x 600–1200, so the left half stays red and the right
		// half turns green.
		canvas.clipRect(600, 0, 1200, 800);
		canvas.drawColor(Color.GREEN);
		// Written into the background directory, where setBackground selects it by file name.
		FileOutputStream out = new FileOutputStream(new File(Config.getBaseBackgroundPath(service), "wide.png"));
		background.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		LiveWallpaperLogic.getInstance().setBackground(service, "wide.png");
		engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 300, 0);
		engine.onVisibilityChanged(true);
		// 100 ms covers the 50 ms before the first frame after becoming visible again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Every 40 px down the left column, each pixel must be at least as green as it is red.
		for (int y = 20; y < 400; y += 40) {
			int pixel = surface.getPixel(2, y);
			assertTrue(Integer.toHexString(pixel), Color.green(pixel) >= Color.red(pixel));
		}
	}

	@Test
	public void aMeteorFlyingLeftLeavesByTheLeftEdge() {
		MeteorLeftTracker meteor = new MeteorLeftTracker();
		// The image pattern names files in the cache directory that are never created, so the
		// updates below run without images.
		meteor.setParticleImages(new ParticleImages(app().getCacheDir() + "/none_{0}.png", 1, "test"));
		meteor.reset();
		// Set after reset(), so reset's own values don't replace these two.
		meteor.delayStep = 0;
		meteor.z = 1f;
		// Starting beyond the right edge, one update must advance step to 1 and not treat the
		// meteor as gone.
		meteor.x = Application.globalParameter.sufaceWidth * 1.3f;
		meteor.update(app());
		assertEquals(1, meteor.step);
		// A full surface width past the left edge, the update sets step back to 0, which marks the
		// meteor as having left.
		meteor.x = -Application.globalParameter.sufaceWidth;
		meteor.update(app());
		assertEquals(0, meteor.step);
	}

	@Test
	public void optionsMenuOpensSettingsAndSharesAScreenshot() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).clearNextStartedActivities();
		// Menu.FIRST opens SettingsActivity and Menu.FIRST + 1 shares a screenshot, as the asserts
		// below show.
		assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST + 1));
		// Runs the looper so the posted screenshot and share work finish before the file is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		File shot = new File(Environment.getExternalStorageDirectory(), "LiveWallpaperFM/temp/screenshot.png");
		Bitmap bitmap = BitmapFactory.decodeFile(shot.getPath());
		// The saved image is as wide as the decor view, so it holds the whole window.
		assertEquals(activity.getWindow().getDecorView().getWidth(), bitmap.getWidth());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// ACTION_CHOOSER carries the share intent in EXTRA_INTENT, and its stream must be this
		// file's URI.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void settingsRowsOpenTheirScreensAndCleanTheCache() throws Exception {
		// A 2048-byte file gives the settings screen a known cache size to report.
		Files.write(new File(app().getCacheDir(), "old.jpg").toPath(), new byte[2048]);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView cache = (TextView) activity.findViewById(R.id.tv_cache);
		assertEquals(activity.getString(R.string.cache_n, Formatter.formatFileSize(activity, 2048)), cache.getText().toString());
		activity.findViewById(R.id.lay_clean_cache).performClick();
		// After cleaning, the reported size is 0, so the cache file is gone.
		assertEquals(activity.getString(R.string.cache_n, Formatter.formatFileSize(activity, 0)), cache.getText().toString());

		assertEquals(LiveWallpaperManagerActivity.class.getName(), startedBy(activity, R.id.lay_my_live_wallpapers).getComponent().getClassName());
		assertEquals(AppRecommendActivity.class.getName(), startedBy(activity, R.id.lay_app_recommend).getComponent().getClassName());
		// The shared text must end with the app's store page for its own package name.
		assertTrue(startedBy(activity, R.id.lay_share).getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		assertEquals("market://details?id=" + activity.getPackageName(), startedBy(activity, R.id.lay_rate).getDataString());
		assertEquals("message/rfc822", startedBy(activity, R.id.lay_feedback).getType());

		// no mail app, no store: the toasts
		shadowOf(app()).checkActivities(true);
		// With checkActivities on, neither the mail intent nor the market intent resolves, so each
		// click must end in its error toast.
		activity.findViewById(R.id.lay_feedback).performClick();
		assertEquals(activity.getString(R.string.error_no_email_client), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.lay_rate).performClick();
		assertEquals(activity.getString(R.string.error_no_market_client), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_navigation_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Clears earlier intents, clicks the view and returns the intent that click started. It
	 * returns null if the click started none.
	 */
	private static Intent startedBy(Activity activity, int id) {
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A saved wallpaper whose background is a copy of the bundled one. */
	private static LiveWallpaperFMBean saved(String objectId) throws Exception {
		LiveWallpaperFMBean bean = new LiveWallpaperFMBean();
		bean.objectId = objectId;
		bean.particleObjectId = "aaaaaaaa";
		// The background is copied before save(), so the stored bean points at a file that already
		// exists.
		FileUtils.copy(app().getAssets().open("default/l.jpg"), bean.getBackgroundFilePath(app()));
		LiveWallpaperLogic.getInstance().save(app(), bean);
		return bean;
	}

	@Test
	public void myWallpapersEditsDeletesAndOpensThePreview() throws Exception {
		LiveWallpaperFMBean running = saved("wpA");
		LiveWallpaperFMBean other = saved("wpB");
		// Makes wpA's background the one in use, which makes wpA the running wallpaper that the
		// grid refuses to delete.
		LiveWallpaperLogic.getInstance().setBackground(app(), "wpA.jpg");
		LiveWallpaperManagerActivity activity = Robolectric.buildActivity(LiveWallpaperManagerActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_live_wallpaper);
		LiveWallpaperGridAdapter adapter = (LiveWallpaperGridAdapter) grid.getAdapter();
		assertEquals(2, adapter.getCount());
		// Outside edit mode, rows are built with the delete button hidden.
		assertEquals(View.GONE, adapter.getView(0, null, grid).findViewById(R.id.btn_delete).getVisibility());

		// The edit button becomes selected, and rows the adapter builds after this show their
		// delete button.
		activity.findViewById(R.id.btn_edit).performClick();
		assertTrue(activity.findViewById(R.id.btn_edit).isSelected());
		View first = adapter.getView(0, null, grid);
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_delete).getVisibility());
		// Deleting the running wallpaper is refused with a toast, and both rows stay.
		first.findViewById(R.id.btn_delete).performClick();
		assertEquals(activity.getString(R.string.error_delete_live_wallpaper_running), ShadowToast.getTextOfLatestToast());
		assertEquals(2, adapter.getCount());

		// Row 1 is wpB. Deleting it removes the row, the stored record and the background file.
		adapter.getView(1, null, grid).findViewById(R.id.btn_delete).performClick();
		assertEquals(1, adapter.getCount());
		assertNull(LiveWallpaperLogic.getInstance().queryLiveWallpaper(activity, "wpB"));
		assertFalse(new File(other.getBackgroundFilePath(activity)).exists());

		shadowOf(activity).clearNextStartedActivities();
		// An item click, even with edit mode still on, opens the preview for row 0 and passes the
		// bean as a serializable extra.
		grid.performItemClick(first, 0, 0);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveWallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(running.objectId, ((LiveWallpaperFMBean) preview.getSerializableExtra("live_wallpaper_bean")).objectId);
	}

	@Test
	public void previewShowsASavedWallpaperAndSetsIt() throws Exception {
		LiveWallpaperFMBean bean = saved("wpC");
		// The preview reads the bean from the same live_wallpaper_bean extra that the grid sends.
		Intent intent = new Intent(app(), LiveWallpaperPreviewActivity.class).putExtra("live_wallpaper_bean", bean);
		LiveWallpaperPreviewActivity activity = Robolectric.buildActivity(LiveWallpaperPreviewActivity.class, intent).setup().get();
		assertTrue(isDefaultBackground(pixelOf(activity.findViewById(R.id.v_livewallpaper))));

		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.btn_set_live_wallpaper).performClick();
		// Setting the wallpaper first stores the bean's background path as the selected
		// background, then opens the system chooser.
		assertEquals(bean.getBackgroundFilePath(activity), LiveWallpaperLogic.getInstance().getBackground(activity));
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void appRecommendationsOpenMarketLinksPinnedToPlayOnGm() throws Exception {
		AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		// With the manifest's own build meta-data, the market link is pinned to one store package.
		// After setBuild("cn", true), no package is set.
		Intent gm = startedBy(activity, R.id.app_recommend_musicclock);
		assertEquals("market://details?id=com.mine.musicclock", gm.getDataString());
		assertEquals("com.android.vending", gm.getPackage());

		// Meta-data is read again on the next click, so changing it in the middle of a test
		// changes the next intent.
		setBuild("cn", true);
		Intent cn = startedBy(activity, R.id.app_recommend_cacheclean);
		assertEquals("market://details?id=com.calbevex.simpletools.cachecleaner", cn.getDataString());
		assertNull(cn.getPackage());
	}

	@Test
	public void promoNotificationOpensKuzaiAtMostEveryTwoDaysWhenOnline() throws Exception {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// A connectivity change with a network present posts notification 8888, and its content
		// intent opens KuzaiActivity.
		new KuzaiPushExecutor().onReceive(app(), change);
		Notification notification = shadowOf(manager).getNotification(8888);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(KuzaiActivity.class.getName(), opens.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(KuzaiActivity.class, opens).setup().get());

		// The count is cleared, so only new notifications show. A second change right away must
		// post nothing, because the last push was just now.
		manager.cancelAll();
		new KuzaiPushExecutor().onReceive(app(), change);
		assertEquals(0, shadowOf(manager).size());

		// Setting the stored last push time to 0 removes the time limit, so only the missing
		// network can stop this third attempt.
		app().getSharedPreferences("config", 0).edit().putLong("last_kuzai_push_time", 0).commit();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		new KuzaiPushExecutor().onReceive(app(), change);
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void adPushHandsOverToTheAdSdkOffGmWithAdsOn() throws Exception {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// KG.pam stays null unless the broadcast hands over to the ad SDK, so it shows whether
		// each call did.
		KG.pam = null;
		new PushExecutorReceiver().onReceive(app(), change);
		// The manifest's own build meta-data hands nothing over.
		assertNull(KG.pam);

		// Channel cn with ads off still hands nothing over.
		setBuild("cn", false);
		new PushExecutorReceiver().onReceive(app(), change);
		assertNull(KG.pam);

		// Only cn with ad_enable true hands over, and the third simpletools log line carries the
		// configured id.
		setBuild("cn", true);
		ShadowLog.clear();
		new PushExecutorReceiver().onReceive(app(), change);
		assertNotNull(KG.pam);
		assertEquals("cooId=YOUR_COO_ID_1", ShadowLog.getLogsForTag("simpletools").get(2).msg);

		// ShereMA must finish right after setup, while ShereMR and ShereMS only need to run
		// without throwing.
		assertTrue(Robolectric.buildActivity(ShereMA.class).setup().get().isFinishing());
		new ShereMR().onReceive(app(), change);
		assertNotNull(Robolectric.buildService(ShereMS.class).create().get());
	}

	@Test
	public void speedQuantityAndMonthSettings() {
		LiveWallpaperLogic logic = LiveWallpaperLogic.getInstance();
		// With no speed set yet, the rate is 20 fps.
		assertEquals(20, logic.getFps(app()));
		int[] fps = { 30, 20, 10 };
		int[] rain = { 28, 40, 52 };
		// Each index sets speed and quantity together: index 0 gives 30 fps and 28 rain particles,
		// and index 2 gives 10 fps and 52.
		for (int i = 0; i < 3; i++) {
			logic.setSpeed(app(), i);
			logic.setQuantity(app(), i);
			assertEquals(fps[i], logic.getFps(app()));
			assertEquals(rain[i], Particle.getParticleAmount(app(), Particle.TYPE_RAIN));
		}
		ParticleBean notFetched = new ParticleBean();
		notFetched.objectId = "not-fetched";
		// A particle set whose images were never fetched has an amount of 0.
		assertEquals(0, logic.getParticleImages(app(), notFetched, 1, "test").amount);
		assertEquals("Jan", CalendarUtils.getMonthString(app(), 0));
		assertEquals("Dec", CalendarUtils.getMonthString(app(), 11));
		// Month index 12, past the last valid index 11, gives an empty string.
		assertEquals("", CalendarUtils.getMonthString(app(), 12));
	}
}
