/*
 * Loads numbered particle bitmaps from a path pattern. It caches them in one static map shared by
 * every instance, keyed by cacheTag + ":" + resolved path.
 */
package com.calbevex.livewallpapers.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.MessageFormat;
import java.util.HashMap;

public class ParticleImages {
	private static HashMap<String, Bitmap> cacheBitmaps = new HashMap<String, Bitmap>();
	public String formatBasePath;
	public int amount;
	public String cacheTag;

	public ParticleImages(String formatBasePath, int amount, String cacheTag) {
		super();
		this.formatBasePath = formatBasePath;
		this.amount = amount;
		this.cacheTag = cacheTag;
	}

	public Bitmap getBitmap(int sequence) {
		// The sequence number fills the pattern's MessageFormat placeholder.
		String path = MessageFormat.format(formatBasePath, sequence);
		String cacheName = cacheTag + ":" + path;
		Bitmap bitmap = cacheBitmaps.get(cacheName);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			// A failed decode is cached as null, so the next call for that key tries decoding
			// again.
			cacheBitmaps.put(cacheName, bitmap);
		}

		return bitmap;
	}

	public void destoryCache() {
		if (cacheBitmaps == null || cacheBitmaps.size() <= 0) {
			return;
		}

		// Only sequences 1 through amount are recycled and removed; other entries in the shared
		// map stay.
		for (int i = 1; i <= amount; i++) {
			String path = MessageFormat.format(formatBasePath, i);
			String cacheName = cacheTag + ":" + path;
			Bitmap bitmap = cacheBitmaps.get(cacheName);
			if (bitmap != null) {
				bitmap.recycle();
			}

			cacheBitmaps.remove(cacheName);
		}
	}
}
