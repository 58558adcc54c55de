/*
 * Plain holder for one e-commerce category entry, with public fields filled and read directly by
 * callers.
 */
package com.zenlalio.android.coolmall.data;

/**
 * 电商分类数据bean
 *
 */
public class EBusinessCategoryItemBean {
	public String identity;
	public String title;
	public String image_url;
	public int default_img;
	public String url;
	public String type;
}
