/*
 * Shows a preview of the live wallpaper passed in the launching intent. When the set button is
 * pressed, it saves that wallpaper's background and particle choice through LiveWallpaperLogic and
 * opens the system live wallpaper chooser. The bean is read once in onCreate. The preview view is
 * built in onResume and released in onPause, so each return to the foreground rebuilds it.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.ui.LiveWallpaperView;
import com.calbevex.simpletools.common.BaseActivity;

public class LiveWallpaperPreviewActivity extends BaseActivity {


	private LiveWallpaperView liveWallpaperView;
	private LiveWallpaperFMBean liveWallpaperFMBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_wallpaper_preview);

		// The extra must hold a LiveWallpaperFMBean, because onResume and the click listener use
		// it without a null check.
		liveWallpaperFMBean = (LiveWallpaperFMBean) getIntent().getSerializableExtra(
		      "live_wallpaper_bean");
		liveWallpaperView = (LiveWallpaperView) findViewById(R.id.v_livewallpaper);
		findViewById(R.id.btn_set_live_wallpaper).setOnClickListener(
		      new View.OnClickListener() {
			      @Override
			      public void onClick(View v) {
					// Both selections are saved before the chooser opens, so the wallpaper service
					// can read them when its engine next becomes visible.
					LiveWallpaperLogic.getInstance().setBackground(getApplicationContext(),
						liveWallpaperFMBean.objectId + ".jpg");
					LiveWallpaperLogic.getInstance().setSelectedParticle(getApplicationContext(), liveWallpaperFMBean.particleObjectId);
					/* 打开系统的动态壁纸选择界面 */
					try {
						// The chooser is started by its action. If no activity handles it,
						// startActivity throws, and the catch below shows the alternative hint
						// instead.
						Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						startActivity(intent);
						Toast.makeText(getApplicationContext(),
							R.string.tips_set_live_wallpaper, Toast.LENGTH_LONG)
							.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.info_set_live_wallpaper,
						      Toast.LENGTH_LONG).show();
						
					}
			      }
		      });
	}

	@Override
	protected void onResume() {
		super.onResume();
		liveWallpaperView.initWithBackgroundAndParticle(
			liveWallpaperFMBean.getBackgroundFilePath(getApplicationContext()),
			liveWallpaperFMBean.particleObjectId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		liveWallpaperView.release();
	}

}
