/*
 * Public-field holder for one operation entry, usable wherever a CommonItemInfoBean is expected.
 */
package com.zenlalio.android.coolmall.mode;

public class OperaterItemInfoBean extends CommonItemInfoBean{
	   public String identity;
	   public String title;
	   public String image_url;
	   public String channel_url;   
	   
	   public String type;
	   public String cId;
	   public String supportOrder;
}
