/*
 * Holds one live wallpaper entry and derives values from its fields. These are the coin price for
 * the current channel, an operation panel drawable chosen from a fixed palette, and background
 * file paths built from objectId.
 */
package com.calbevex.livewallpapers.bean;

import android.content.Context;

import com.calbevex.livewallpapers.fm.main3.R;
import com.calbevex.livewallpapers.utils.Config;
import com.calbevex.simpletools.common.utils.ADUtils;

import java.io.Serializable;

public class LiveWallpaperFMBean implements Serializable {
	/**
	 * 测试状态
	 */
	public final static int STATUS_TEST = 0;
	/**
	 * 发布状态
	 */
	public final static int STATUS_PUBLISH = 1;

	/**
	 * 用于设置弹通面板的颜色
	 */
	private final static int[] OPERATION_PANEL_COLOR = { R.drawable.bg_fm_operation_1,
			R.drawable.bg_fm_operation_2, R.drawable.bg_fm_operation_3,
			R.drawable.bg_fm_operation_4, R.drawable.bg_fm_operation_5,
			R.drawable.bg_fm_operation_6 };

	public String objectId;
	public String particleObjectId;
	public String bgUrl;
	public int weight;
	public int coinCN;
	public int coinGM;
	public int status;
	public int particleSystemLevel;
	public int operationPanelColor;

	/**
	 * 根据渠道获取金币数
	 * 
	 * @param context
	 * @return
	 */
	public int getCoin(Context context) {

		// Channel "gm" reads coinGM; any other channel reads coinCN.
		return ADUtils.getChannel(context).equals("gm") ? coinGM : coinCN;
	}

	/**
	 * 获取弹通面板背景id
	 * 
	 * @return
	 */
	public int getOperationPanelDrawable() {
		// Values below 1 are clamped to 1 and stored, and the index wraps: 1 picks the first
		// drawable, 6 the sixth, and 7 the first again.
		if (operationPanelColor < 1) {
			operationPanelColor = 1;
		}

		return OPERATION_PANEL_COLOR[(operationPanelColor - 1)
				% OPERATION_PANEL_COLOR.length];
	}

	/**
	 * 返回缓存路径
	 * 
	 * @param context
	 * @return
	 */
	public String getBackgroundCacheFilePath(Context context) {
		// Both paths are a base directory + "/" + objectId + ".jpg"; only the base directory
		// differs.
		return Config.getCachePath(context)+ "/" + objectId + ".jpg";
	}

	/**
	 * 获取图片资源路径
	 * 
	 * @param context
	 * @return
	 */
	public String getBackgroundFilePath(Context context) {
		return Config.getBaseBackgroundPath(context)+ "/" + objectId + ".jpg";
	}
}
