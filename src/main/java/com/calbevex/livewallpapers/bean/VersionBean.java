/*
 * Describes an available app version and how to get it; action picks either the market or a direct
 * download.
 */
package com.calbevex.livewallpapers.bean;

/**
 * 版本信息bean
 */
public class VersionBean {
	/**
	 * 转到google play跟新
	 */
	public static final int ACTION_MARKET = 1;
	/**
	 * 直接下载更新
	 */
	public static final int ACTION_DOWNLOAD = 2;

	public String packageName;
	public int versionCode;
	public String versionName;
	public String apkUrl;
	public int action;
	public int particleSystemLevel;
}
