/*
 * Plain holder of public string fields for one banner entry, plus a method that turns a download
 * image URL into a resized-image request sized to a given view.
 */
package com.zenlalio.android.coolmall.mode;

import android.widget.ImageView;

public class BannerItem {
	   public String identity;
       public String source;
       public String data;
       public String title;
       public String imageUrl;
       public String chainUrl;
       public String tid;
       public String activiteType;
       public String updateTime;
       public String cid;
       public String bannerLabel;
       
       public boolean imageReady;
       
       /**
        * Returns imageUrl unchanged when it is null or lacks "method=download". Otherwise it swaps
        * in "method=generate" and appends the view's pixel size times imageScalerate, e.g. a
        * 200x100 view at 1.5 adds "&width=300.0&height=150.0", because the float products print
        * with a decimal.
        */
       public String getCompressedImgurl(ImageView mBanner, float imageScalerate){
    		String compress_image_url;
    		if(imageUrl != null && imageUrl.contains("method=download")){
     			// request a server-side resized image matching the view size
     			compress_image_url = imageUrl.replace("method=download", "method=generate");
     			compress_image_url += "&width=" + mBanner.getWidth()*imageScalerate + "&height=" + mBanner.getHeight()*imageScalerate;
     			
     			return compress_image_url;
    		}else{
    			return imageUrl;
    		}
   	
       }
       
       
       
}
