/*
 * Rewrites image URLs that request method=download into method=generate requests sized to an
 * ImageView, and URL-encodes text as UTF-8.
 */
package com.zenlalio.android.coolmall.util;

import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
    public static String getCompressedImgurl(String imgurl, ImageView imgview, float rate) {
        String compress_image_url = imgurl;
        if (imgurl != null && imgurl.contains("method=download")) {
            compress_image_url = imgurl.replace("method=download", "method=generate");
            // Sizes are float products, so width 200 with rate 1.5 appends "&width=300.0"; a view
            // not yet laid out reports 0 and yields "0.0".
            compress_image_url = compress_image_url + "&width=" + imgview.getWidth() * rate + "&height="
                    + imgview.getHeight() * rate;
        }
        return compress_image_url;
    }

    /** text as a query value (UTF-8, URL-encoded). */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
