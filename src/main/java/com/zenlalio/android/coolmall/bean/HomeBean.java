/*
 * Base for home-list beans; each subclass returns a fixed view type number.
 */
package com.zenlalio.android.coolmall.bean;

public abstract class HomeBean {

    public abstract int getViewType();
}
