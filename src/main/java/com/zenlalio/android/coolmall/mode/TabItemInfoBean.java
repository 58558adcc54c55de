/*
 * Public-field holder for one tab: title, id, normal and highlighted image URLs, and channel URL.
 */
package com.zenlalio.android.coolmall.mode;

public class TabItemInfoBean {
		
	public String title;
	
	public String identity;
	
	public String tabImageNormalUrl;
	
	public String tabImageHighLightUrl;
	
	public String channelUrl;
}
