package com.zenlalio.android.coolmall.bean;

/**
 * One banner of the mall's hot recommendations: its image, title, link, id and label, and whether
 * its image has loaded (the banner cycle shows only loaded ones).
 */
public class BannerItem {
	public String imageUrl;
	public String titleName;
	public String chainUrl;
	public String bannerId;
	public String bannerLabel;
	public boolean imageReady;
}
