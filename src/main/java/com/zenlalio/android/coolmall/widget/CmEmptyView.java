package com.zenlalio.android.coolmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlalio.android.coolmall.R;

/**
 * What a list shows when it has nothing to show: a note and a button that asks for the data
 * again.
 */
public class CmEmptyView extends FrameLayout {

    public CmEmptyView(Context context) {
        this(context, null);
    }

    public CmEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_empty, this, true);
    }

    public void setOnRefreshClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_empty_refresh).setOnClickListener(listener);
    }
}
