package com.zenlalio.android.coolmall.activity;

/**
 * Told which bottom tab to show.
 */
public interface OnTabChangeListener {
    void onTabChange(int index);
}
