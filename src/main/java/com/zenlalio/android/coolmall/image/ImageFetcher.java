package com.zenlalio.android.coolmall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from their URLs into image views off the main thread: from the image cache when it
 * holds them, else downloaded and scaled down to about the fetcher's size. The view shows the
 * loading image meanwhile, and a view rebound to another URL before its download ends keeps the
 * newer one. While exitTasksEarly is set (the screen is paused), downloads are skipped.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";

	private final Context mContext;
	private final int mImageSize;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private volatile boolean mExitTasksEarly;
	/** The URL each view is waiting for. */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadImage(final String url, final ImageView imageView) {
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			mPending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (url == null || url.equals(mPending.get(imageView))) {
			return;
		}
		mPending.put(imageView, url);
		imageView.setImageBitmap(mLoadingBitmap);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return mExitTasksEarly ? null : download(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(url, bitmap);
				}
				if (url.equals(mPending.get(imageView))) {
					mPending.remove(imageView);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The image at url, sampled down by powers of two while both sides stay above the size. */
	private Bitmap download(String url) {
		try {
			InputStream in = NetUtil.getInputStreamFromUrl(url);
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try {
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= mImageSize
					&& options.outHeight / (options.inSampleSize * 2) >= mImageSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			LOG.e(TAG, "download " + url, e);
			return null;
		}
	}
}
