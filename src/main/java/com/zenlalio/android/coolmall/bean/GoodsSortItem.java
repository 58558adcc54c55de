/*
 * Holds one goods category tile; GoodsSortViewAdapter parses its colour strings with
 * Color.parseColor when the tile is shown.
 */
package com.zenlalio.android.coolmall.bean;

public class GoodsSortItem {
	public  String mGoodsBkColor;
	public  String mGoodsTitle;
	public  String mGoodsSubTitle;
	public  String mGoodsTitleColor;
	public  String mGoodsSubTitleColor;
	public  String mGoodsUrl;
}
