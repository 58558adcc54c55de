/*
 * Plain public-field holder for a goods entry; sort is the only numeric field.
 */
package com.zenlalio.android.coolmall.bean;

public class GoodsMoreItemBean {
    public String identity;
    public String img_url;
    public String name;
    public String type;
    public String url;
    public String catetype;
    public int sort;
    public String classurl;
}
