/*
 * Public-field holder for one goods list item, extending CommonItemInfoBean so it can be passed
 * where that type is expected, plus a method that builds a sized image URL for a view.
 */
package com.zenlalio.android.coolmall.mode;

import android.widget.ImageView;

public class ListItemInfoBean extends CommonItemInfoBean{
	   public String identity;
	   public String source;
	   public String data;
	   public String title;
       public String imageUrl;
       public String url;
       public String tid;
       public String tbItemId;
       public String baoyou;
       public String price;
       public String discount;
       public String discountPrice;
       public String keyword;
       public String location;
       public String salesCount;
       
       public String recommendedType;
       
       public String name;
       public Integer categoryId;
       public int monthlySales;
       
       public Long itemId;
       
       public Integer type;
       public Integer sort;
       
       public boolean inSale;
       
       /**
        * Only URLs containing ".jpg_" are changed: "method=download" becomes "method=generate" if
        * present, and the view size times imageScalerate is appended, e.g. a 100x50 view at 2.0
        * adds "&width=200.0&height=100.0". A null URL or any other URL comes back as is.
        */
       public String getCompressedImgurl(ImageView mBanner, float imageScalerate){
    		String compress_image_url;
    		if(imageUrl != null && imageUrl.contains(".jpg_")){
    			compress_image_url = imageUrl.replace("method=download", "method=generate");
    			compress_image_url += "&width=" + mBanner.getWidth()*imageScalerate + 
    					              "&height=" + mBanner.getHeight()*imageScalerate;
     			
     			return compress_image_url;
    		}else{
    			return imageUrl;
    		}
       }
}
