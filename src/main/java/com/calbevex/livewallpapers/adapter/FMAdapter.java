/*
 * Feeds a ViewPager whose page 0 is a default wallpaper cover and whose later pages each show one
 * LiveWallpaperFMBean through an FMFragment. setLiveWallpaperFMBeans sizes the fragments array and
 * refreshes the pager. getItem and instantiateItem fill that array at position - 1 and keep the
 * cover reference. The host calls selected on each page change. It schedules release of the
 * previous FM page and prepare of the new one, each after 500 ms, and records currentFragment.
 */
package com.calbevex.livewallpapers.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.fm.main3.DefaultLiveWallpaperFragment;
import com.calbevex.livewallpapers.fm.main3.FMFragment;

import java.util.ArrayList;

public class FMAdapter extends FragmentPagerAdapter {
	private DefaultLiveWallpaperFragment coverFragment;
	/**
	 * Page n maps to fragments[n - 1] and liveWallpaperFMBeans.get(n - 1).
	 */
	private FMFragment[] fragments;
	private ArrayList<LiveWallpaperFMBean> liveWallpaperFMBeans;

	/**
	 * Runs the delayed release and prepare calls on the looper of the thread that built the
	 * adapter.
	 */
	private Handler handler = new Handler();

	private Fragment currentFragment = null;

	public FMAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	public Fragment getFragment(int position) {
		// Gives null for an FM page not yet built; with 3 beans, position 3 reads fragments[2].
		return position == 0 ? coverFragment : fragments[position - 1];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position == 0) {
			coverFragment = new DefaultLiveWallpaperFragment();
			fragment = coverFragment;
		} else {
			FMFragment fmFragment = new FMFragment(this,
					liveWallpaperFMBeans.get(position - 1));

			fragment = fmFragment;
			fragments[position - 1] = fmFragment;
		}

		return fragment;
	}

	/**
	 * A page whose fragment the fragment manager still holds (a re-created screen) comes back
	 * without getItem, so it is recorded here too and handed this adapter. If it is the page the
	 * screen reopens on, it was selected before it was built, and is selected now.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		if (position == 0) {
			coverFragment = (DefaultLiveWallpaperFragment) fragment;
		} else if (fragments[position - 1] != fragment) {
			fragments[position - 1] = (FMFragment) fragment;
			fragments[position - 1].setAdapter(this);
			if (((ViewPager) container).getCurrentItem() == position) {
				selected(position);
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// With no beans only the cover page exists; with 3 beans the count is 4.
		return liveWallpaperFMBeans != null && liveWallpaperFMBeans.size() > 0 ? liveWallpaperFMBeans
				.size() + 1 : 1;
	}

	/**
	 * 当切换时手动调用
	 * 
	 * @param position
	 */
	public void selected(int position) {
		// The outgoing FM page is released only when it is not in the middle of preparing; the
		// cover page needs no release.
		if (currentFragment != null && currentFragment instanceof FMFragment) {
			final FMFragment fmFragment = (FMFragment) currentFragment;
			if (!fmFragment.isPreparing()) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						fmFragment.release();
					}
				}, 500);
			}
		}

		if (position > 0) {
			final FMFragment fmFragment = fragments[position - 1];
			if (fmFragment != null) {
				// The bean is set again on each selection so the fragment shows the entry
				// currently at that list index.
				fmFragment.setLiveWallpaperFMBean(liveWallpaperFMBeans
						.get(position - 1));
				// Prepare is scheduled only if the page is neither prepared nor preparing, so a
				// page is not prepared twice.
				if (!fmFragment.isPrepared() && !fmFragment.isPreparing()) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							fmFragment.prepare();
						}
					}, 500);
				}

				currentFragment = fmFragment;
			}
		} else {
			currentFragment = coverFragment;
		}
	}

	public ArrayList<LiveWallpaperFMBean> getLiveWallpaperFMBeans() {
		return liveWallpaperFMBeans;
	}

	public void setLiveWallpaperFMBeans(
			ArrayList<LiveWallpaperFMBean> liveWallpaperFMBeans) {
		this.liveWallpaperFMBeans = liveWallpaperFMBeans;
		// A null or empty list keeps the old fragments array and does not notify the pager.
		if (liveWallpaperFMBeans != null && liveWallpaperFMBeans.size() > 0) {

			fragments = new FMFragment[liveWallpaperFMBeans.size()];
			notifyDataSetChanged();
		}
	}

	public Fragment getCurrentFragment() {
		return this.currentFragment;
	}
}
