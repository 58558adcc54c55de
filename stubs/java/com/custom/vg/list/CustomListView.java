/* Stand-in for an outside list library's list view, which no registry serves. */
package com.custom.vg.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the flow-layout list view of an outside library that no registry serves. The app
 * only declares a field of this type (fragment.SearchRecommendFragment) and calls nothing on it.
 */
public class CustomListView extends LinearLayout {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
