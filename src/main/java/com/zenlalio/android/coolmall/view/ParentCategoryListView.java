package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of parent categories on the category screen (a plain ListView).
 */
public class ParentCategoryListView extends ListView {

    public ParentCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
