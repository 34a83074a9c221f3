/*
 * Shows a preview of the bundled default live wallpaper and lets the user make it the active one.
 * On first creation it installs the default from assets: a background image chosen by screen
 * width, plus a particle zip unpacked into the particle folder. It then records both through
 * LiveWallpaperLogic. onResume starts the preview with those same paths and onPause releases it.
 * The set button selects the default background and particle again and opens the system live
 * wallpaper chooser.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbevex.livewallpapers.bean.ParticleBean;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.livewallpapers.ui.LiveWallpaperView;
import com.calbevex.livewallpapers.utils.Config;
import com.calbevex.livewallpapers.utils.ZipUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DefaultLiveWallpaperFragment extends Fragment {
	/**
	 * These ids name the background file and particle folder that the install writes and that the
	 * preview and set button read.
	 */
	private static final String DEFAULT_LIVEWALLPAPER_OBJECT_ID = "aaaaaaaa";
	private static final String DEFAULT_PARTICLE_OBJECT_ID = "aaaaaaaa";

	private View contentView;
	private LiveWallpaperView liveWallpaperView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The install runs only while AndroidUtils.isFirst still reports the key as first.
		if (!isInitedDefaultLiveWallpaper(getActivity())) {
			DefaultLiveWallpaperFragment
					.initDefaultLiveWallpaper(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_defalut_live_wallpaper, null);
		liveWallpaperView = (LiveWallpaperView) contentView.findViewById(R.id.v_livewallpaper);

		contentView.findViewById(R.id.btn_set_live_wallpaper)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores the default as the current background and particle before the
						// chooser is shown.
						LiveWallpaperLogic.getInstance().setBackground(
								getActivity(), DEFAULT_LIVEWALLPAPER_OBJECT_ID
										+ ".jpg");
						LiveWallpaperLogic.getInstance().setSelectedParticle(
								getActivity(), DEFAULT_PARTICLE_OBJECT_ID);

						try {
							Intent intent = new Intent(
									WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
							startActivity(intent);
							Toast.makeText(getActivity(),
									R.string.tips_set_live_wallpaper,
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();

							Toast.makeText(getActivity(),
									R.string.info_set_live_wallpaper,
									Toast.LENGTH_LONG).show();
						}
					}
				});

		return contentView;
	}

	/**
	 * 是否已经初始化了默认的动态壁纸
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isInitedDefaultLiveWallpaper(Context context) {
		return !AndroidUtils.isFirst("init_defaut_live_wallpaper", context);
	}

	/**
	 * 初始化默认的动态壁纸
	 * 
	 * @param context
	 */
	public static void initDefaultLiveWallpaper(Context context) {
		Properties properties = new Properties();
		// A failed properties read is only logged, and the install below still runs.
		try (InputStream inputStream = context.getAssets().open("default/config.properties")) {
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			String backgroundPath = Config.getBaseBackgroundPath(context);
			float screenWidth = Application.globalParameter
					.getScreenWidth();
			String filePath = "default/h.jpg";
			// A width of 320 or less picks l.jpg, 321 to 480 picks m.jpg, and anything wider picks
			// h.jpg; a width of 720 gives h.jpg.
			if (screenWidth <= 320) {
				filePath = "default/l.jpg";
			} else if (screenWidth > 320 && screenWidth <= 480) {
				filePath = "default/m.jpg";
			}

			InputStream inputStream = context.getAssets().open(filePath);
			FileUtils.copy(
					inputStream,
					backgroundPath + "/" + DEFAULT_LIVEWALLPAPER_OBJECT_ID
							+ ".jpg");
			String cachePath = Config.getCachePath(context);
			inputStream = context.getAssets().open("default/particles.zip");
			String zipFilePath = cachePath + "/" + "particles.zip";
			// The zip is copied into the cache directory first because the unzip step takes a
			// File.
			FileUtils.copy(inputStream, zipFilePath);

			File zipFile = new File(zipFilePath);
			String particleSavePath = Config.getBaseParticlePath(context);
			// Unpacks into a folder named after the default particle id under the particle base
			// path.
			ZipUtils.unZipFile(zipFile, particleSavePath + "/"
					+ DEFAULT_PARTICLE_OBJECT_ID);
			int type = Integer.parseInt(properties
					.getProperty("particle_type"));
			ParticleBean particleBean = new ParticleBean();
			particleBean.objectId = DEFAULT_PARTICLE_OBJECT_ID;
			particleBean.type = type;

			// 保存壁纸数据
			LiveWallpaperLogic.getInstance().save(context, particleBean);
			LiveWallpaperLogic.getInstance().setBackground(context,
					DEFAULT_LIVEWALLPAPER_OBJECT_ID + ".jpg");
			LiveWallpaperLogic.getInstance().setSelectedParticle(context,
					DEFAULT_PARTICLE_OBJECT_ID);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The view is set up on each resume because onPause releases it.
		liveWallpaperView.initWithBackgroundAndParticle(
				Config.getBaseBackgroundPath(getActivity())
						+ "/"
						+ DefaultLiveWallpaperFragment.DEFAULT_LIVEWALLPAPER_OBJECT_ID
						+ ".jpg",
				DefaultLiveWallpaperFragment.DEFAULT_PARTICLE_OBJECT_ID);
	}

	@Override
	public void onPause() {
		super.onPause();
		liveWallpaperView.release();
	}
}
