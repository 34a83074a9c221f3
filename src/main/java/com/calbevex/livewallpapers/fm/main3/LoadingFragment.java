/*
 * Shows the cover screen while live wallpapers load. The progress text and bar stay visible until
 * onLoadingSucceed hides them, and onLoadingFailed swaps in the failure logo and error text. A
 * static flag remembers success across instances, so a fragment created later builds its view
 * already in the finished state.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingFragment extends Fragment {
	private View contentView;
	/**
	 * Static, so it outlives this instance. Once loading succeeds, views built later hide the
	 * progress at once.
	 */
	private static boolean loading = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters from the container are not applied to the
		// root view.
		contentView = inflater.inflate(R.layout.fragment_cover, null);
		if(!loading){
			onLoadingSucceed();
		}
		return contentView;
	}

	/**
	 * Needs contentView, so this may only run after onCreateView.
	 */
	public void onLoadingSucceed() {
		// Hidden with INVISIBLE, not GONE, so the layout keeps their space.
		contentView.findViewById(R.id.tv_progress).setVisibility(View.INVISIBLE);
		contentView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
		loading = false;
	}

	/**
	 * Leaves loading unchanged, so a view rebuilt later shows the progress again.
	 */
	public void onLoadingFailed() {
		((ImageView) contentView.findViewById(R.id.iv_logo))
				.setImageResource(R.drawable.image_cover_logo_load_failed);
		((TextView) contentView.findViewById(R.id.tv_progress))
				.setText(R.string.error_loading_live_wallpapers);
		contentView.findViewById(R.id.progress).setVisibility(
				View.INVISIBLE);
	}
}
