/*
 * Application subclass that runs when the process starts. It records the display's pixel width as
 * both screen and surface width and its height as surface height, then initialises Bmob with the
 * app id.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.util.DisplayMetrics;

import cn.bmob.Bmob;

/**
 * Fills the global screen and surface size from the display and initialises the Bmob SDK.
 */
public class Application extends android.app.Application {
	/** Bmob应用ID */
	public static final String BMOB_APPLICATION_ID = "livewallpaperfm";

	/**
	 * Static and created at class load, so any code can read it; a read before onCreate gives
	 * zeros.
	 */
	public static GlobalParameter globalParameter = new GlobalParameter();

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		globalParameter.screenWidth = metrics.widthPixels;
		globalParameter.sufaceWidth = metrics.widthPixels;
		globalParameter.sufaceHeight = metrics.heightPixels;
		Bmob.initialize(this, BMOB_APPLICATION_ID);
	}

	/**
	 * 全局参数：屏幕宽度与绘制区域的宽高
	 */
	public static class GlobalParameter {
		public float sufaceWidth;
		public float sufaceHeight;
		private float screenWidth;

		public float getScreenWidth() {
			return screenWidth;
		}
	}
}
