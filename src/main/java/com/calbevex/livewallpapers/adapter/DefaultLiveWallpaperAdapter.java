/*
 * Supplies a two-page pager in which page 0 shows the default live wallpaper fragment and every
 * other position shows a loading fragment.
 */
package com.calbevex.livewallpapers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbevex.livewallpapers.fm.main3.DefaultLiveWallpaperFragment;
import com.calbevex.livewallpapers.fm.main3.LoadingFragment;

public class DefaultLiveWallpaperAdapter extends FragmentPagerAdapter {

	private LoadingFragment loadingFragment;

	private DefaultLiveWallpaperFragment coverFragment;

	public DefaultLiveWallpaperAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// Both fragments are created on first request and kept, so later getItem calls for the
			// same page return the same instance.
			if (coverFragment == null) {
				coverFragment = new DefaultLiveWallpaperFragment();
			}
			fragment = coverFragment;

			break;
		default:
			if (loadingFragment == null) {
				loadingFragment = new LoadingFragment();
			}
			fragment = loadingFragment;

			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
