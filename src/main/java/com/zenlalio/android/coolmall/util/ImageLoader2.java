package com.zenlalio.android.coolmall.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture from its URL in an ImageView, through the image loader the Application sets up.
 */
public class ImageLoader2 {

    private static final ImageLoader2 sInstance = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return sInstance;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void display(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
