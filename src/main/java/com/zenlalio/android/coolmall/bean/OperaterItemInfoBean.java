/*
 * Adds public string fields for a title, type, link, image, order support and ids to
 * CommonItemInfoBean.
 */
package com.zenlalio.android.coolmall.bean;

/**
 * 运营位
 */

public class OperaterItemInfoBean extends CommonItemInfoBean {

    public String title;
    public String type;
    public String identity;
    public String channel_url;
    public String supportOrder;
    public String image_url;
    public String cId;
}
