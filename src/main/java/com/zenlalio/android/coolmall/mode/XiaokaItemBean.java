/*
 * Public-field holder for one entry with image, link, priority, theme and slogan fields.
 */
package com.zenlalio.android.coolmall.mode;

public class XiaokaItemBean {

	public String imgUrl;
	
	public String type;
	
	public String url;
	
	public String priority;
	
	public String sloganTitle;
	
	public String sloganType;
	
	public String theme;
	
	public String sloganImgUrl;
	
	public String sloganUrl;
}
