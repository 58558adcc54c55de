package com.zenlalio.android.coolmall.bean;

/**
 * Marker shared by TitleBean and DataBean so both can sit in one list.
 */
public interface BaseTypeItem {
}
