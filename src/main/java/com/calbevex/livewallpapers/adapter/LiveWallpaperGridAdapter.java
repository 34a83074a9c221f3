/*
 * Binds LiveWallpaperFMBean entries into grid rows. Each row gets a downsampled background taken
 * from the bean's background file, and a delete button that shows only in editor mode. One shared
 * click listener serves every delete button and tells the beans apart by the tag set on the
 * button.
 */
package com.calbevex.livewallpapers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.fm.main3.R;
import com.calbevex.simpletools.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

public class LiveWallpaperGridAdapter extends
		BaseAdatperImpl<LiveWallpaperFMBean> {
	private View.OnClickListener onClickListener;

	private boolean editorMode = false;

	public LiveWallpaperGridAdapter(ArrayList<LiveWallpaperFMBean> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the row layout resource id as its item id, whatever the position.
		return R.layout.item_live_wallpaper;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();

		LiveWallpaperFMBean liveWallpaperFMBean = (LiveWallpaperFMBean) getItem(position);
		// convertView is used as an already inflated row layout; it is not created here.
		Button btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
		ViewGroup layBackground = (ViewGroup) convertView
				.findViewById(R.id.lay_background);

		btnDelete.setOnClickListener(onClickListener);
		if (editorMode) {
			// The tag is set only in editor mode, when the button can be seen and clicked.
			btnDelete.setTag(liveWallpaperFMBean);
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			btnDelete.setVisibility(View.GONE);
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 decodes a quarter of the width and height: 1080x1920 becomes 270x480,
		// one sixteenth of the pixels.
		opts.inSampleSize = 4;
		Bitmap backgroundBitmap = BitmapFactory.decodeFile(
				liveWallpaperFMBean.getBackgroundFilePath(context), opts);
		// If decoding fails, the row shows no background rather than a reused row's old one.
		if (backgroundBitmap != null) {
			layBackground.setBackgroundDrawable(new BitmapDrawable(
					backgroundBitmap));
		} else {
			layBackground.setBackgroundDrawable(null);
		}

		return convertView;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public boolean isEditorMode() {
		return editorMode;
	}

	public void setEditorMode(boolean editorMode) {
		this.editorMode = editorMode;
		// Refreshes so every visible row rebinds and shows or hides its delete button.
		notifyDataSetChanged();
	}

}
