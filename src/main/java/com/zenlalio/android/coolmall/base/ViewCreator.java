/*
 * Contract for components that build their view in createView and later hand it out through
 * getView.
 */
package com.zenlalio.android.coolmall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图创建
 * 本类必须提供两个功能。
 * 1、提供一个view对象。
 * 2、创建view对象。
 */

public interface ViewCreator {
    View getView();

    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
