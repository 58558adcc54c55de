/*
 * Holds one bargain category; BargainSortWords fills it from the JSON type, name and num fields.
 */
package com.zenlalio.android.coolmall.bean;

public class BargainSortItem {
	public String sortName;
	public String sortType;
	public String sortNumber;
}
