/*
 * Plain field holder for a child category, which also carries its header's id and name.
 */
package com.zenlalio.android.coolmall.bean;

public class ChildCategoryItemBean {
    public String name;
    public String type;
    public String url;
    public String cid;
    public String image_url;
    public String identity;

    public int mHeaderId;
    public String mHeaderName;
}
