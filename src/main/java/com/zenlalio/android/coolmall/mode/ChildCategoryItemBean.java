/*
 * Public-field holder for one child category entry, together with the id and name of the header it
 * belongs to.
 */
package com.zenlalio.android.coolmall.mode;

public class ChildCategoryItemBean {

	public String cid;
	
	public String identity;
	
	public String name;
	
	public String image_url;
	
	public String url;
	
	public String type;
	
	public int mHeaderId;
	public String mHeaderName;
}
