package com.zenlalio.android.coolmall.mode;

import java.util.List;

/**
 * One shop of the team-buying channel: its name, lowest discount, number of goods, the address and
 * kind ("class", "class1", "web") of what a tap opens, and the goods it shows.
 */
public class TeamBuyingItemBean {

	public String name;

	public String discount;

	public String url;

	public String number;

	public String type;

	private List<ListItemInfoBean> goods;

	public List<ListItemInfoBean> getGoods() {
		return goods;
	}

	public void setGoods(List<ListItemInfoBean> goods) {
		this.goods = goods;
	}
}
