/*
 * Public-field holder for a parent category's id, name, picture URL and child URL.
 */
package com.zenlalio.android.coolmall.mode;

public class ParentCategoryItemBean {
	public String identity;
	
	public String name;
	
	public String pic_url;
	
	public String child_url;
}
