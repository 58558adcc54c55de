/*
 * Public-field holder for a community entry with a title, three image URL fields, a link and
 * content text.
 */
package com.zenlalio.android.coolmall.mode;

public class CommunityInfoBean {
	
	public String title;
	
	public String imgUrl1;
	public String imgUrl2; 
	public String imgUrl3;
	
	public String url;
	
	public String priority;
	
	public String type;
	
	public String content;
	
}
