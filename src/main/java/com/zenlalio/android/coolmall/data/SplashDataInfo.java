/*
 * Holds one splash entry's fields; the bitmap sits behind a SoftReference, so get() may return
 * null.
 */
package com.zenlalio.android.coolmall.data;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class SplashDataInfo {
    
    public String type;
    public String data;
    public int isskip;
    public SoftReference<Bitmap>  splashBtp;
}
