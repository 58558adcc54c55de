/* Stand-in for an outside list library's adapter base, which no registry serves. */
package com.custom.vg.list;

import android.widget.BaseAdapter;

/**
 * Stand-in for the adapter of CustomListView's library, which the app names only by its obfuscated
 * name. The app's subclass (SearchRecommendFragment.RecommendCustomAdapter) overrides the four
 * methods of an android.widget.BaseAdapter, which is what this is.
 */
public abstract class a_2 extends BaseAdapter {
}
