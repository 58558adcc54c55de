/*
 * Groups an image view with title and subtitle text views for one item.
 */
package com.zenlalio.android.coolmall.data;

import android.widget.ImageView;
import android.widget.TextView;

class OperationItemHolder {

    ImageView mImageView;
    TextView mTitleName;
    TextView mSubTitleName;
}
