package com.zenlalio.android.coolmall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * A memory cache of decoded images, one for each name (ImageCacheParams.uniqueName) in the process,
 * so the screens that ask for the same name share the images already loaded.
 */
public class ImageCache {

	public static class ImageCacheParams {
		public final String uniqueName;
		/** The cache's size in bytes. */
		public int memCacheSize = 5 * 1024 * 1024;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(params.memCacheSize, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/** The cache of params' name, made with params the first time it is asked for. */
	public static synchronized ImageCache findOrCreateCache(Context context, ImageCacheParams params) {
		ImageCache cache = sCaches.get(params.uniqueName);
		if (cache == null) {
			cache = new ImageCache(params);
			sCaches.put(params.uniqueName, cache);
		}
		return cache;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : mMemoryCache.get(key);
	}
}
