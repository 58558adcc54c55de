/*
 * Plain holder for a parent category's identity, name, link and picture URL.
 */
package com.zenlalio.android.coolmall.bean;

public class ParentCategoryItemBean {
    public String identity;
    public String name;
    public String url;
    public String pic_url;
}
