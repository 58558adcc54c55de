/*
 * Caches an advert row's image view and progress layout so a recycled row can reuse them.
 */
package com.zenlalio.android.coolmall.data;

import android.widget.ImageView;
import android.widget.LinearLayout;

class AdvertItemHolder {
    // the advertisement image
    ImageView advertImage;

    LinearLayout advertProgress;
}
