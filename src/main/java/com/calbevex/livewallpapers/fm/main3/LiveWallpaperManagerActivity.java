/*
 * Lists the live wallpapers saved in the local store as a grid. Tapping an item opens the preview
 * activity with that bean. The adapter's own click listener removes a wallpaper, but refuses when
 * that wallpaper's background is the one currently selected. With no saved wallpapers, the grid is
 * hidden and no adapter is set, which the edit button checks for.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.calbevex.livewallpapers.adapter.LiveWallpaperGridAdapter;
import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.logic.LiveWallpaperLogic;
import com.calbevex.simpletools.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class LiveWallpaperManagerActivity extends BaseActivity implements
		OnClickListener {
	private GridView gvLiveWallpaper;
	private Button btnEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_wallpaper_manager);
		initUI();

		ArrayList<LiveWallpaperFMBean> liveWallpapers = LiveWallpaperLogic
				.getInstance().queryLiveWallpapers(getApplicationContext());

		if (liveWallpapers != null && liveWallpapers.size() > 0) {
			LiveWallpaperGridAdapter adapter = new LiveWallpaperGridAdapter(
					liveWallpapers);
			gvLiveWallpaper.setAdapter(adapter);
			adapter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The adapter tags the view it reports with the bean it shows, and this cast
					// relies on that.
					LiveWallpaperFMBean liveWallpaperFMBean = (LiveWallpaperFMBean) v
							.getTag();
					String backgroundFilePath = liveWallpaperFMBean
							.getBackgroundFilePath(getApplicationContext());
					String currentBackgroundFilePath = LiveWallpaperLogic
							.getInstance().getBackground(
									getApplicationContext());
					// The background path is compared with the currently selected one, so the
					// running wallpaper cannot be removed.
					if (backgroundFilePath.equals(currentBackgroundFilePath)) {
						Toast.makeText(getApplicationContext(),
								R.string.error_delete_live_wallpaper_running,
								Toast.LENGTH_SHORT).show();
					} else {
						int delete = LiveWallpaperLogic.getInstance().remove(
								getApplicationContext(), liveWallpaperFMBean);
						// The grid and the file change only when remove reports a positive count;
						// otherwise the item stays in the grid and its file stays on disk.
						if (delete > 0) {
							LiveWallpaperGridAdapter adapter = (LiveWallpaperGridAdapter) gvLiveWallpaper
									.getAdapter();
							adapter.getList().remove(liveWallpaperFMBean);
							adapter.notifyDataSetChanged();
							// The background file is deleted only after its record is gone, and
							// only if it is present.
							File bgFile = new File(backgroundFilePath);
							if (bgFile.exists()) {
								bgFile.delete();
							}
						}
					}
				}
			});
		} else {
			gvLiveWallpaper.setVisibility(View.GONE);
		}
	}

	private void initUI() {
		gvLiveWallpaper = (GridView) findViewById(R.id.gv_live_wallpaper);
		// The item is read from the adapter by position and passed whole to the preview under the
		// key live_wallpaper_bean.
		gvLiveWallpaper.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LiveWallpaperFMBean liveWallpaperFMBean = (LiveWallpaperFMBean) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						LiveWallpaperPreviewActivity.class);
				intent.putExtra("live_wallpaper_bean", liveWallpaperFMBean);
				startActivity(intent);
			}
		});
		btnEdit = (Button) findViewById(R.id.btn_edit);

		btnEdit.setOnClickListener(this);

		findViewById(R.id.btn_navigation_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigation_back:
			finish();
			break;
		case R.id.btn_edit:
			LiveWallpaperGridAdapter adapter = (LiveWallpaperGridAdapter) gvLiveWallpaper
					.getAdapter();
			// no adapter is set when there are no saved live wallpapers
			if (adapter == null) {
				break;
			}
			boolean selected;
			// Editor mode flips on each click, and the button's selected state mirrors it so it
			// can show which mode is active.
			if (adapter.isEditorMode()) {
				selected = false;
			} else {
				selected = true;
			}
			adapter.setEditorMode(selected);
			v.setSelected(selected);
			break;
		}
	}
}
