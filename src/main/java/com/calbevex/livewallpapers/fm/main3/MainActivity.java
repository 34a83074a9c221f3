/*
 * Hosts the main wallpaper browser, which has two view pagers: one with built-in default
 * wallpapers and one with the wallpaper list loaded by FMLogic, of which one is shown at a time.
 * onCreate shows the cached list at once and refreshes the cache in the background. Without a
 * cache, it shows the default pager and switches to the loaded list once a worker thread fetches
 * it. A handler stores points results from OfferLogic in totalCoin, initUI runs a first-run guide
 * animation and a particle preload, and the options menu opens settings or shares a screenshot of
 * the window.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.calbevex.livewallpapers.adapter.DefaultLiveWallpaperAdapter;
import com.calbevex.livewallpapers.adapter.FMAdapter;
import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.logic.FMLogic;
import com.calbevex.livewallpapers.logic.offer.OfferLogic;
import com.calbevex.livewallpapers.logic.offer.OfferLogic.IOfferLogic;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 主Activity
 * 
 */
public class MainActivity extends FragmentActivity {

	/**
	 * -1 until a points message arrives, -2 after GET_POINTS_FAILURE, and otherwise the last points
	 * value received.
	 */
	public  int totalCoin = -1;

	/**
	 * 接收并处理积分消息
	 */
	private Handler handler = new Handler() {

		// Runs on the main thread, so totalCoin is only written there; the points value is read as
		// a Number and narrowed to int.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IOfferLogic.GET_POINTS_SUCCESS:
				int points = ((Number) msg.getData().get("points")).intValue();
				totalCoin = points;
				LogUtils.i("points=" + points);
				break;
			case IOfferLogic.GET_POINTS_FAILURE:
				totalCoin = -2;
				break;
			case IOfferLogic.SPEND_POINTS_SUCCESS:
				Bundle reward = msg.getData();
				if(reward != null) {
					// points was declared under GET_POINTS_SUCCESS. The whole switch is one scope,
					// so this case assigns it without declaring it, and moving that declaration
					// breaks this line.
					points = ((Number) msg.getData().get("points")).intValue();
					totalCoin = points;
					LogUtils.i("points=" + points);
				}
				break;
			}
		}

	};

	private ViewPager defaultLiveWallpaperViewPager;
	private ViewPager fmViewPager;
	private FMAdapter fmAdapter;
	
	/**
	 * True only when AndroidUtils.isFirst reports a first launch of this activity; it decides
	 * whether the guide overlay is shown.
	 */
	private boolean isFirst;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		/*初始化UI*/
		initUI();

		/* 积分消息交给handler */
		OfferLogic.getInstance(getApplicationContext()).getPoints(getApplicationContext(), handler);
		
		/*初始化数据*/
		/* 检测是否连接WIFI */
		if (AndroidUtils.getSharedPreferencesBooleanValue(
				getApplicationContext(), "wifi_tips", true)) {
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// The dialog appears unless wifi_tips is false, and only when there is no active
			// network or the active network is not Wi-Fi.
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_wifi_network_alert_title);
				builder.setIcon(R.drawable.ic_dialog_wifi);
				builder.setMessage(R.string.dialog_wifi_network_alert);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// One listener serves all three buttons: positive opens the Wi-Fi
						// settings, neutral only dismisses, and negative stores wifi_tips as false
						// so the check above skips the dialog on later starts.
						if (DialogInterface.BUTTON_POSITIVE == which) {
							/* 启动网络窗口 */
							Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
						} else if (DialogInterface.BUTTON_NEUTRAL != which) {
							/* 不再提示 */
							AndroidUtils.setSharedPreferencesBooleanValue(
									getApplicationContext(),
									"wifi_tips",
									false);
						}
						dialog.dismiss();
					}
				};
				builder.setPositiveButton(
						R.string.dialog_wifi_network_alert_yes,
						onClickListener);
				builder.setNeutralButton(R.string.dialog_wifi_network_alert_no,
						onClickListener);
				builder.setNegativeButton(
						R.string.dialog_wifi_network_alert_dont_ask,
						onClickListener);
				builder.create().show();
			}
		}

		/* 从缓存加载数据 */
		ArrayList<LiveWallpaperFMBean> liveWallpaperFMbeans = FMLogic
				.getInstance()
				.loadLiveWallpaperFMBeansFromCache(
						getApplicationContext());
		// With a cached list, the loaded pager is shown at once. The background refresh below only
		// rewrites the cache, so new data appears on a later start, not in this adapter.
		if (liveWallpaperFMbeans != null && liveWallpaperFMbeans.size() > 0) {
			LogUtils.i("Load liv wallpaper beans from cache.");
			defaultLiveWallpaperViewPager.setVisibility(View.GONE);
			fmAdapter = new FMAdapter(
					getApplicationContext(),
					getSupportFragmentManager());
			fmAdapter.setLiveWallpaperFMBeans(liveWallpaperFMbeans);
			fmViewPager.setAdapter(fmAdapter);
			fmViewPager.setVisibility(View.VISIBLE);
			
			/* 加载FM数据并进行本地缓存 */
			new Thread() {
				@Override
				public void run() {
					ArrayList<LiveWallpaperFMBean> liveWallpaperFMbeans = FMLogic
							.getInstance()
							.loadLiveWallpaperFMBeans(
									getApplicationContext());
					// An empty or failed load leaves the existing cache untouched.
					if (liveWallpaperFMbeans != null
							&& liveWallpaperFMbeans.size() > 0) {
						FMLogic.getInstance()
								.cacheLiveWallpaperFMBeans(
										getApplicationContext(),
										liveWallpaperFMbeans);
					}
				}
			}.start();
		} else {
			// Without a cache, the default pager is shown until the network load succeeds, and its
			// loading page shows a failed load. Both run through runOnUiThread because the load
			// runs on a worker thread.
			final DefaultLiveWallpaperAdapter defaultLiveWallpaperAdapter = new DefaultLiveWallpaperAdapter(
					getSupportFragmentManager());
			defaultLiveWallpaperViewPager
					.setAdapter(defaultLiveWallpaperAdapter);
			/* 加载FM数据，缓存后切换到FM页面 */
			new Thread() {
				@Override
				public void run() {
					LogUtils.i("MainActivity.loadLiveWallpaperFMBeans");
					final ArrayList<LiveWallpaperFMBean> liveWallpaperFMbeans = FMLogic
							.getInstance()
							.loadLiveWallpaperFMBeans(
									getApplicationContext());
					if (liveWallpaperFMbeans != null
							&& liveWallpaperFMbeans.size() > 0) {
						FMLogic.getInstance()
								.cacheLiveWallpaperFMBeans(
										getApplicationContext(),
										liveWallpaperFMbeans);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The default pager's current page index is carried over so the
								// same position stays selected after the switch.
								int index = defaultLiveWallpaperViewPager.getCurrentItem();
								defaultLiveWallpaperViewPager.setVisibility(View.GONE);
								fmAdapter = new FMAdapter(
										getApplicationContext(),
										getSupportFragmentManager());
								fmAdapter.setLiveWallpaperFMBeans(liveWallpaperFMbeans);
								fmViewPager.setAdapter(fmAdapter);
								fmViewPager.setCurrentItem(index);
								fmViewPager.setVisibility(View.VISIBLE);
							}
						});
					} else {
						// The failure path assumes page 1 of the default adapter is a
						// LoadingFragment; the cast throws otherwise.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((LoadingFragment) defaultLiveWallpaperAdapter.getItem(1)).onLoadingFailed();
							}
						});
					}
				}
			}.start();
		}

	}

	/**
	 * Finds both pagers and sets the page listener before onCreate assigns any adapter. On the
	 * first run it also starts the gesture hint, preloads particle data and wires up the guide
	 * overlay.
	 */
	private void initUI() {
		/* UI */
		defaultLiveWallpaperViewPager = (ViewPager) findViewById(R.id.default_live_wallpaper_viewPager);
		fmViewPager = (ViewPager) findViewById(R.id.fm_viewPager);
		
		fmViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// fmAdapter is assigned before fmViewPager gets its adapter, so it is set whenever
				// a page selection is reported.
				fmAdapter.selected(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		isFirst = AndroidUtils.isFirst(getClass().getName(), getApplicationContext());
		if(isFirst) {
			View imGestureSide = findViewById(R.id.im_gesture_side);
	        
	        // The hint starts shifted right by its own width and moves to minus the surface width
	        // in absolute pixels over 4.5 s, restarting endlessly.
	        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
	        		1f,TranslateAnimation.ABSOLUTE,-Application.globalParameter.sufaceWidth
				,TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f);
				translateAnimation.setDuration(4500);
				translateAnimation.setRepeatMode(Animation.RESTART);
				translateAnimation.setRepeatCount(Animation.INFINITE);
				translateAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
			imGestureSide.startAnimation(translateAnimation);
			/* 加载粒子数据并缓存 */
			new Thread() {
				public void run() {
					// Particle data is fetched and cached only on the first run, and a null or
					// empty result caches nothing.
					ArrayList<ParticleBean> particleBeans = FMLogic
							.getInstance()
							.loadParticles(
									getApplicationContext());
					if (particleBeans != null
							&& particleBeans.size() > 0) {
						FMLogic.getInstance()
								.cacheParticleBeans(
										getApplicationContext(),
										particleBeans);
					}
				};
			}.start();
			
			// Tapping the guide overlay hides it; on later runs it is hidden at once.
			findViewById(R.id.lay_guide).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}

			});
		} else {
			findViewById(R.id.lay_guide).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are Menu.FIRST for settings and Menu.FIRST + 1 for share, matching the cases in
		// onOptionsItemSelected.
		menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST, getString(R.string.settings));
		menu.add(Menu.FIRST, Menu.FIRST + 1, Menu.FIRST, getString(R.string.share));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
			break;
		case Menu.FIRST + 1:
			// screenShot must finish writing the PNG before share attaches it, so both run in that
			// order in one Runnable, 200 ms later on the main thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					screenShot();
					share();
				}
			}, 200);
			break;
		}
		return true;
	}

	/**
	 * Lays the decor view out to the display size, copies its drawing cache into a new bitmap and
	 * writes it as PNG to LiveWallpaperFM/temp/screenshot.png on external storage, creating the
	 * folder if needed. PNG is lossless, so the quality of 90 has no effect. Write errors are only
	 * printed, and share still runs afterward.
	 */
	public void screenShot() {
		View view = getWindow().getDecorView();
        Display display = getWindowManager().getDefaultDisplay();
        view.layout(0, 0, display.getWidth(), display.getHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        try {
        	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LiveWallpaperFM/temp/screenshot.png";
        	File pFile = new File(path).getParentFile();
        	if(!pFile.exists()) {
        		pFile.mkdirs();
        	}
        	FileOutputStream fos = new FileOutputStream(path);
        	bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
        	fos.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
    }
	
	/**
	 * Sends the file written by screenShot through a chooser. The path must match the one
	 * screenShot writes, because the intent carries only the file URI.
	 */
	public void share() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LiveWallpaperFM/temp/screenshot.png";
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.title_share_screenshot));
		shareIntent.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(shareIntent,getString(R.string.title_chooser_share_screenshot)));
	}

}
