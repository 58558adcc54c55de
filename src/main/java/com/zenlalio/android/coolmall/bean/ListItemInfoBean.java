package com.zenlalio.android.coolmall.bean;

/**
 * One goods of a list, under the names of the list answer's fields.
 */
public class ListItemInfoBean {
    public String title;
    public String price;
    public String discount_price;
    public String image_url;
    public String discount;
    public String name;
    public String baoyou;
    public String source;
    public String data;
    public String sales;
    public String url;
    public String tid;

    /** The same goods as the data classes read it. */
    public static ListItemInfoBean of(com.zenlalio.android.coolmall.mode.ListItemInfoBean item) {
        ListItemInfoBean bean = new ListItemInfoBean();
        bean.title = item.title;
        bean.price = item.price;
        bean.discount_price = item.discountPrice;
        bean.image_url = item.imageUrl;
        bean.discount = item.discount;
        bean.name = item.name;
        bean.baoyou = item.baoyou;
        bean.source = item.source;
        bean.data = item.data;
        bean.sales = item.salesCount;
        bean.url = item.url;
        bean.tid = item.tid;
        return bean;
    }
}
