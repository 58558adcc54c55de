/*
 * Adapter for the home list. It holds a LinkedList of item beans, and each bean's numeric type
 * picks the row layout: type 3 draws a single goods row, and type 1 draws an operation block with
 * up to five banner images and four category guide entries. Any other type returns the passed
 * convertView without binding. Listeners set during binding open a web page, goods detail, search
 * results, the category page or another tab, then report the click through StatisReporter. Callers
 * fill the list with addItemLast or addItemTop. The two holder fields are reassigned on every
 * getView call, so they only describe the row currently being bound.
 */
package com.zenlalio.android.coolmall.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.activity.CategoryActivity;
import com.zenlalio.android.coolmall.activity.OnTabChangeListener;
import com.zenlalio.android.coolmall.app.CoolShoppingApplication;
import com.zenlalio.android.coolmall.bean.IndexListItemInfoBean;
import com.zenlalio.android.coolmall.bean.ListItemInfoBean;
import com.zenlalio.android.coolmall.bean.OperaterItemInfoBean;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.stat.StatEvent;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.NetworkUtils;
import com.zenlalio.android.coolmall.util.ActivityLauncher;
import com.zenlalio.android.coolmall.util.DeviceClassUtil;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.ImageUrlBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IndexListViewAdapter extends BaseAdapter {
	private static final String TAG = "IndexListViewAdapter";

	/**
	 * Used to inflate layouts, read strings and start activities; a non-web goods click casts it
	 * to Activity, so it must be an Activity for that path.
	 */
	private Context mContext;
	/**
	 * Public and read fresh by getCount, getItem and getItemViewType on every call, so changes
	 * made by callers show up on the next layout pass.
	 */
	public LinkedList<IndexListItemInfoBean> mItemInfoList;
	/**
	 * Reassigned on every type-3 bind to the holder of the row being built or recycled; it is not
	 * tied to any one row.
	 */
	private ListItemViewHolder mGoodsViewHolder;
	private OperaterViewHolder mOperaterViewHolder;
	/**
	 * Either 1.0 or 0.5, depending on DeviceClassUtil. It is passed to ImageUrlBuilder.buildUrl
	 * for operation and guide images only; goods images load their raw URL.
	 */
	private float compressRate;
	/**
	 * One options instance shared by every displayImage call in this adapter.
	 */
	DisplayImageOptions options;

	/**
	 * The list is created before anything reads it, so getCount returns 0 until data is added.
	 */
	public IndexListViewAdapter(Context context) {
		this.mContext = context;
		this.mItemInfoList = new LinkedList<IndexListItemInfoBean>();
		initDisplayImageOptions();

		compressRate = 1.0f;
		if (DeviceClassUtil.needCompressImage(context)) {
			compressRate = 0.5f;
		}
	}

	/**
	 * Each failure case shows the same placeholder. RGB_565 stores 2 bytes per pixel instead of 4,
	 * which halves bitmap memory. resetViewBeforeLoading clears a recycled ImageView so the
	 * previous row's picture does not show while the new one loads.
	 */
	private void initDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows; otherwise the count is the list size.
		return (mItemInfoList == null || mItemInfoList.size() <= 0) ? 0
				: mItemInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// For an empty list this returns null. Otherwise LinkedList.get walks the nodes, and a
		// position outside the list throws IndexOutOfBoundsException.
		return (mItemInfoList == null || mItemInfoList.size() <= 0) ? null
				: mItemInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list is trimmed or refilled.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView requires the result to lie in 0 to getViewTypeCount()-1, which here means 0 to
		// 4. Only 1 and 3 have layouts in getView.
		return (mItemInfoList == null || mItemInfoList.size() <= 0) ? 0
				: mItemInfoList.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// Five types give five separate recycle pools, so a recycled convertView always comes from
		// a row of the same type.
		return 5;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// view keeps the original convertView because convertView is reassigned on inflation; a
		// null view means a new layout and holder must be built.
		final int viewType = getItemViewType(position);
		final View view = convertView;
		switch (viewType) {
		case 3:
			if (view == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.common_list_item_view_layout, null);
				mGoodsViewHolder = new ListItemViewHolder();
				mGoodsViewHolder.goodsImageView = (ImageView) convertView
						.findViewById(R.id.goods_pic_imageview);
				mGoodsViewHolder.goodsNameTv = (TextView) convertView
						.findViewById(R.id.goods_name);
				mGoodsViewHolder.currentPriceTv = (TextView) convertView
						.findViewById(R.id.current_price);
				mGoodsViewHolder.priceTv = (TextView) convertView
						.findViewById(R.id.price);
				mGoodsViewHolder.discountTv = (TextView) convertView
						.findViewById(R.id.discount);
				mGoodsViewHolder.salecountTv = (TextView) convertView
						.findViewById(R.id.sale_count);
				mGoodsViewHolder.baoyouView = (ImageView)convertView.findViewById(R.id.baoyouView);
				// Storing the holder in the tag lets a recycled row skip every findViewById
				// lookup.
				convertView.setTag(mGoodsViewHolder);
			} else {
				// A recycled view of this type was tagged with a ListItemViewHolder, so the cast
				// matches.
				mGoodsViewHolder = (ListItemViewHolder) convertView.getTag();
			}

			// The bean's payload is cast to a goods bean; when it is null, nothing in the row is
			// rebound and no listener is set.
			final ListItemInfoBean goodsItemInfo = (ListItemInfoBean) mItemInfoList
					.get(position).getBean();
			if (goodsItemInfo != null) {
				mGoodsViewHolder.goodsNameTv.setText(goodsItemInfo.title);
				// The text is built as currency string + discount_price + suffix string; a
				// discount_price of 19.9 prints between the two resource strings.
				mGoodsViewHolder.currentPriceTv.setText(String.format("%s%s%s",
						mContext.getString(R.string.yl_money),
						goodsItemInfo.discount_price,
						mContext.getString(R.string.yl_price_suffix)));
				// Strike-through is added to the flags already set on the paint.
				mGoodsViewHolder.priceTv.getPaint().setFlags(
						mGoodsViewHolder.priceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				// The original price uses the same currency and suffix format. Because the
				// strike-through flag is OR-ed in, rebinding a recycled row several times leaves
				// it set just once.
				mGoodsViewHolder.priceTv.setText(String.format("%s%s%s",
						mContext.getString(R.string.yl_money),
						goodsItemInfo.price,
						mContext.getString(R.string.yl_price_suffix)));
				// The discount value is followed by the discount suffix string.
				mGoodsViewHolder.discountTv.setText(String.format("%s%s",
						goodsItemInfo.discount,
						mContext.getString(R.string.discount)));
				// Only the exact string "0" hides the sales line. Any other value, null included,
				// is formatted as prefix + sales + piece word.
				if ("0".equals(goodsItemInfo.sales)) {
					mGoodsViewHolder.salecountTv.setVisibility(View.GONE);
				} else {
					mGoodsViewHolder.salecountTv.setVisibility(View.VISIBLE);
					mGoodsViewHolder.salecountTv.setText(String.format("%s%s%s",
							mContext.getString(R.string.have_sale),
							goodsItemInfo.sales,
							mContext.getString(R.string.piece)));
				}
				// Both branches set visibility, so a recycled row never keeps the free-shipping
				// icon from the item it showed before.
				if("1".equals(goodsItemInfo.baoyou)){
				    mGoodsViewHolder.baoyouView.setVisibility(View.VISIBLE);
				}else{
				    mGoodsViewHolder.baoyouView.setVisibility(View.GONE);
				}
				String imageUrl = goodsItemInfo.image_url;
				// The raw image_url is used here; compressRate does not apply to goods images.
				ImageLoader.getInstance().displayImage(imageUrl,
						mGoodsViewHolder.goodsImageView, options);

				// A new listener replaces the one from the row's previous bind. It captures this
				// bind's bean and position.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// A source of "web" opens the item URL in a web page with its title,
						// source and tid. Any other source opens goods detail tagged "indexPage".
						if ("web".equals(goodsItemInfo.source)) {
							String url = goodsItemInfo.url;
							String title = goodsItemInfo.title;
							CoolMallLog.info(TAG, "url = " + url);
							NetworkUtils.openWebPage(mContext, title, url,
									"IndexListViewAdapter",
									goodsItemInfo.source, goodsItemInfo.tid);
						} else {
							ActivityLauncher.launchGoodsDetail((Activity)mContext, goodsItemInfo,"indexPage");
						}
						// The stat event is sent after either navigation branch. The bean's data
						// field goes out as the openid parameter.
						submitclickTopgoods(goodsItemInfo.title,
								goodsItemInfo.source, goodsItemInfo.url,
								goodsItemInfo.tid, position, goodsItemInfo.data);
						NBSEventTraceEngine.onClickEventExit();
					}
				});

			}
			break;
		case 1:
			// Same build-or-recycle pattern as the goods row, with a holder for five operation
			// slots and four guide slots.
			if (view == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.index_list_item_operate_view, null);
				mOperaterViewHolder = new OperaterViewHolder();
				mOperaterViewHolder.operation_imageView_1 = (ImageView) convertView
						.findViewById(R.id.operate_view_1);
				mOperaterViewHolder.operation_textview_1 = (TextView) convertView
						.findViewById(R.id.operate_text_1);

				mOperaterViewHolder.operation_imageView_2 = (ImageView) convertView
						.findViewById(R.id.operate_view_2);
				mOperaterViewHolder.operation_textview_2 = (TextView) convertView
						.findViewById(R.id.operate_text_2);

				mOperaterViewHolder.operation_imageView_3 = (ImageView) convertView
						.findViewById(R.id.operate_view_3);
				mOperaterViewHolder.operation_textview_3 = (TextView) convertView
						.findViewById(R.id.operate_text_3);

				mOperaterViewHolder.operation_imageView_4 = (ImageView) convertView
						.findViewById(R.id.operate_view_4);
				mOperaterViewHolder.operation_textview_4 = (TextView) convertView
						.findViewById(R.id.operate_text_4);

				mOperaterViewHolder.operation_imageView_5 = (ImageView) convertView
						.findViewById(R.id.operate_view_5);
				mOperaterViewHolder.operation_textview_5 = (TextView) convertView
						.findViewById(R.id.operate_text_5);

				mOperaterViewHolder.classify_guide_imageView_1 = (ImageView) convertView
						.findViewById(R.id.classify_guide_view_1);
				mOperaterViewHolder.classify_guide_textview_1 = (TextView) convertView
						.findViewById(R.id.classify_guide_text_1);

				mOperaterViewHolder.classify_guide_imageView_2 = (ImageView) convertView
						.findViewById(R.id.classify_guide_view_2);
				mOperaterViewHolder.classify_guide_textview_2 = (TextView) convertView
						.findViewById(R.id.classify_guide_text_2);

				mOperaterViewHolder.classify_guide_imageView_3 = (ImageView) convertView
						.findViewById(R.id.classify_guide_view_3);
				mOperaterViewHolder.classify_guide_textview_3 = (TextView) convertView
						.findViewById(R.id.classify_guide_text_3);

				mOperaterViewHolder.classify_guide_imageView_4 = (ImageView) convertView
						.findViewById(R.id.classify_guide_view_4);
				mOperaterViewHolder.classify_guide_textview_4 = (TextView) convertView
						.findViewById(R.id.classify_guide_text_4);
				convertView.setTag(mOperaterViewHolder);
			} else {
				mOperaterViewHolder = (OperaterViewHolder) convertView.getTag();
			}

			// Both lists come from the same bean: the guide entries and, below, the operation
			// banners.
			List<OperaterItemInfoBean> classifyGuideInfoList = mItemInfoList
					.get(position).getClassifyGuidList();

			List<OperaterItemInfoBean> mInfoList = mItemInfoList.get(position)
					.getOperationList();

			// List index i fills slot i+1, and entries past the fifth are ignored. Slots with no
			// entry are not rebound in this call. Only the images are set here; the operation text
			// views are not written.
			if (null != mInfoList && mInfoList.size() > 0) {
				for (int i = 0; i < mInfoList.size(); i++) {
					final OperaterItemInfoBean itemInfoBean = mInfoList.get(i);
					if (i == 0) {
						// buildUrl receives the target view and compressRate, so on devices
						// flagged for compression the requested image uses a rate of 0.5.
						String imgUrl_1 = ImageUrlBuilder.buildUrl(itemInfoBean.image_url, mOperaterViewHolder.operation_imageView_1, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_1,
								mOperaterViewHolder.operation_imageView_1,
								options);

						// The listener receives the slot index i as its position, not the row's
						// list position.
						setOperationItemOnclickListener(
								mOperaterViewHolder.operation_imageView_1,
								itemInfoBean, i);
					}
					if (i == 1) {
						String imgUrl_2 = ImageUrlBuilder.buildUrl(itemInfoBean.image_url, mOperaterViewHolder.operation_imageView_2, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_2,
								mOperaterViewHolder.operation_imageView_2,
								options);

						setOperationItemOnclickListener(
								mOperaterViewHolder.operation_imageView_2,
								itemInfoBean, i);
					}
					if (i == 2) {
						String imgUrl_3 = ImageUrlBuilder.buildUrl(itemInfoBean.image_url, mOperaterViewHolder.operation_imageView_3, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_3,
								mOperaterViewHolder.operation_imageView_3,
								options);

						setOperationItemOnclickListener(
								mOperaterViewHolder.operation_imageView_3,
								itemInfoBean, i);
					}
					if (i == 3) {
						String imgUrl_4 = ImageUrlBuilder.buildUrl(itemInfoBean.image_url, mOperaterViewHolder.operation_imageView_4, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_4,
								mOperaterViewHolder.operation_imageView_4,
								options);

						setOperationItemOnclickListener(
								mOperaterViewHolder.operation_imageView_4,
								itemInfoBean, i);
					}
					if (i == 4) {
						String imgUrl_5 = ImageUrlBuilder.buildUrl(itemInfoBean.image_url, mOperaterViewHolder.operation_imageView_5, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_5,
								mOperaterViewHolder.operation_imageView_5,
								options);

						setOperationItemOnclickListener(
								mOperaterViewHolder.operation_imageView_5,
								itemInfoBean, i);
					}
				}
			}

			// Each guide entry sets its title and image. Indices 0 to 2 also get an operation
			// listener; index 3 gets none here because the fourth guide view's click is set
			// unconditionally below.
			if (classifyGuideInfoList != null
					&& classifyGuideInfoList.size() > 0) {
				for (int i = 0; i < classifyGuideInfoList.size(); i++) {
					final OperaterItemInfoBean classiftyItemInfoBean = classifyGuideInfoList
							.get(i);
					if (i == 0) {
						mOperaterViewHolder.classify_guide_textview_1
								.setText(classiftyItemInfoBean.title);
						String imgUrl_1 = ImageUrlBuilder.buildUrl(classiftyItemInfoBean.image_url, mOperaterViewHolder.classify_guide_imageView_1, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_1,
								mOperaterViewHolder.classify_guide_imageView_1,
								options);

						setOperationItemOnclickListener(
								mOperaterViewHolder.classify_guide_imageView_1,
								classiftyItemInfoBean, i);
					}
					if (i == 1) {
						mOperaterViewHolder.classify_guide_textview_2
								.setText(classiftyItemInfoBean.title);
						String imgUrl_2 = ImageUrlBuilder.buildUrl(classiftyItemInfoBean.image_url, mOperaterViewHolder.classify_guide_imageView_2, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_2,
								mOperaterViewHolder.classify_guide_imageView_2,
								options);

						setOperationItemOnclickListener(
								mOperaterViewHolder.classify_guide_imageView_2,
								classiftyItemInfoBean, i);
					}
					if (i == 2) {
						mOperaterViewHolder.classify_guide_textview_3
								.setText(classiftyItemInfoBean.title);
						String imgUrl_3 = ImageUrlBuilder.buildUrl(classiftyItemInfoBean.image_url, mOperaterViewHolder.classify_guide_imageView_3, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_3,
								mOperaterViewHolder.classify_guide_imageView_3,
								options);

						setOperationItemOnclickListener(
								mOperaterViewHolder.classify_guide_imageView_3,
								classiftyItemInfoBean, i);
					}
					if (i == 3) {
						mOperaterViewHolder.classify_guide_textview_4
								.setText(classiftyItemInfoBean.title);
						String imgUrl_4 = ImageUrlBuilder.buildUrl(classiftyItemInfoBean.image_url, mOperaterViewHolder.classify_guide_imageView_4, compressRate);
                        
						ImageLoader.getInstance().displayImage(imgUrl_4,
								mOperaterViewHolder.classify_guide_imageView_4,
								options);
					}
				}

			}

			// the fourth guide entry always opens the category page
			mOperaterViewHolder.classify_guide_imageView_4
					.setOnClickListener(new OnClickListener() {

						// This opens the category page whatever the fourth guide entry's data
						// holds. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext
						// is not an Activity.
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							Intent intent = new Intent();
							intent.setClass(mContext, CategoryActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							mContext.startActivity(intent);
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			// The row-level listener only records the trace enter and exit; taps outside the image
			// slots navigate nowhere.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			break;
		default:
			break;
		}
		// For rows of types other than 1 and 3, this is whatever convertView the list passed in.
		return convertView;
	}

	/**
	 * Returns early, leaving the view's current listener in place, when the view or bean is null.
	 * Otherwise the click dispatches on the bean's type string and always reports afterwards.
	 */
	private void setOperationItemOnclickListener(View childview,
			final OperaterItemInfoBean itemBean, final int position) {
		if (null == childview) {
			return;
		}
		if (null == itemBean) {
			return;
		}
		childview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The fields are read at click time, so they reflect the bean's state when tapped,
				// not when bound.
				String type = itemBean.type;
				String url = itemBean.channel_url;
				String title = itemBean.title;
				String identity = itemBean.identity;
				CoolMallLog.info(TAG,
						"setOperationItemOnclickListener onClick type = "
								+ type + " url= " + url + " title = " + title
								+ " identify = " + identity);

				// "ka" opens the pay screen by implicit action. "type" and "class" open search
				// results with listStyle 1, "class1" uses listStyle 2, and "web" opens
				// channel_url. The tabindex types switch tabs, and an unknown type navigates
				// nowhere but is still reported.
				if ("ka".equals(type)) {
					Intent intent = new Intent();
					intent.setAction("coolmall.android.intent.action.GoodsToPayActivity");
					mContext.startActivity(intent);
				} else if ("type".equals(type)) {
					String isSupportOrder = itemBean.supportOrder;
					Intent intent = new Intent();
					intent.putExtra("title", itemBean.title);
					// The search-result URL is channel_url plus version and category id; see
					// getOperationItemUrl.
					intent.putExtra("url", getOperationItemUrl(itemBean));
					intent.putExtra("isSupportOrder", isSupportOrder);
					intent.putExtra("listStyle", 1);
					intent.putExtra("from", "operater");
					intent.setAction("coolmall.android.intent.action.SearchResultActivity");
					mContext.startActivity(intent);

				} else if ("web".equals(type)) {
					NetworkUtils.openWebPage(mContext, title, url,
							"IndexListViewAdapter", null, null);
				} else if ("class".equals(type)) {
					String isSupportOrder = itemBean.supportOrder;
					Intent intent = new Intent();
					intent.putExtra("title", itemBean.title);
					intent.putExtra("url", getOperationItemUrl(itemBean));
					intent.putExtra("isSupportOrder", isSupportOrder);
					intent.putExtra("listStyle", 1);
					intent.putExtra("from", "operater");
					intent.setAction("coolmall.android.intent.action.SearchResultActivity");
					mContext.startActivity(intent);

				} else if ("class1".equals(type)) {
					String isSupportOrder = itemBean.supportOrder;
					Intent intent = new Intent();
					intent.putExtra("title", itemBean.title);
					intent.putExtra("url", getOperationItemUrl(itemBean));
					intent.putExtra("isSupportOrder", isSupportOrder);
					intent.putExtra("listStyle", 2);
					intent.putExtra("from", "operater");
					intent.setAction("coolmall.android.intent.action.SearchResultActivity");
					mContext.startActivity(intent);

				} else if ("tabindex1".equals(type)) {
					// Each tabindexN maps to tab N+1, so tabindex1 switches to tab 2. Nothing
					// happens if the application has no tab listener registered.
					OnTabChangeListener mTabChangeListener = CoolShoppingApplication
							.getInstance().getOnTabChangeListener();
					if (mTabChangeListener != null) {
						mTabChangeListener.onTabChange(2);
					}

				} else if ("tabindex2".equals(type)) {
					OnTabChangeListener mTabChangeListener = CoolShoppingApplication
							.getInstance().getOnTabChangeListener();
					if (mTabChangeListener != null) {
						mTabChangeListener.onTabChange(3);
					}

				} else if ("tabindex3".equals(type)) {
					OnTabChangeListener mTabChangeListener = CoolShoppingApplication
							.getInstance().getOnTabChangeListener();
					if (mTabChangeListener != null) {
						mTabChangeListener.onTabChange(4);
					}
				} else if ("tabindex4".equals(type)) {
					OnTabChangeListener mTabChangeListener = CoolShoppingApplication
							.getInstance().getOnTabChangeListener();
					if (mTabChangeListener != null) {
						mTabChangeListener.onTabChange(5);
					}
				}

				// Each click is reported twice: once through EventTracker with identity and title,
				// and once through StatisReporter. An empty tid is passed, so submitOperate adds
				// no tid parameter.
				Map<String, String> map = new HashMap<String, String>();
				map.put("identity", identity);
				map.put("title", title);
				EventTracker.trackEvent("operater", map);
				submitOperate(title, url, position, identity, "");
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	/**
	 * A null bean yields null. Otherwise the parameters are appended with '&', so a channel_url of
	 * "list?a=1" with cId 7 becomes "list?a=1&ver=3.0&cid=7".
	 */
	private String getOperationItemUrl(OperaterItemInfoBean itemInfoBean) {
		if (null == itemInfoBean) {
			return null;
		}
		return itemInfoBean.channel_url + "&ver=3.0&cid=" + itemInfoBean.cId;
	}

	/**
	 * When more than two items exist, everything but the first is removed before the new data is
	 * appended. For example, 5 items plus 3 new gives 1 + 3 = 4. With 2 or fewer items nothing is
	 * removed, so 2 plus 3 gives 5.
	 */
	public void addItemLast(List<IndexListItemInfoBean> data) {
		if (mItemInfoList.size() > 2) {
			mItemInfoList.subList(1, mItemInfoList.size()).clear();
		}
		mItemInfoList.addAll(data);
	}

	/**
	 * This trims the same way as addItemLast and also appends at the end, one item at a time; the
	 * result matches addItemLast for the same input.
	 */
	public void addItemTop(List<IndexListItemInfoBean> itemList) {
		if (mItemInfoList.size() > 2) {
			mItemInfoList.subList(1, mItemInfoList.size()).clear();// 清除数据列表
		}

		for (IndexListItemInfoBean info : itemList) { // 添加数据
			mItemInfoList.add(info);
		}
	}

	/**
	 * This empties the list; the adapter stays usable, and getCount returns 0 until more data is
	 * added.
	 */
	public void dispose() {
		mItemInfoList.clear();
	}

	/**
	 * Caches the goods row's child views, found once at inflation and reused while the row is
	 * recycled.
	 */
	private class ListItemViewHolder {
		public ImageView goodsImageView;
		public TextView goodsNameTv;
		public TextView currentPriceTv;
		public TextView priceTv;
		public TextView discountTv;
		public TextView salecountTv;
		public ImageView baoyouView;
	}

	/**
	 * Caches the five operation image and text pairs and the four guide image and text pairs of
	 * the operation block.
	 */
	private class OperaterViewHolder {
		public ImageView operation_imageView_1;
		public TextView operation_textview_1;

		public ImageView operation_imageView_2;
		public TextView operation_textview_2;

		public ImageView operation_imageView_3;
		public TextView operation_textview_3;

		public ImageView operation_imageView_4;
		public TextView operation_textview_4;

		public ImageView operation_imageView_5;
		public TextView operation_textview_5;

		public ImageView classify_guide_imageView_1;
		public TextView classify_guide_textview_1;

		public ImageView classify_guide_imageView_2;
		public TextView classify_guide_textview_2;

		public ImageView classify_guide_imageView_3;
		public TextView classify_guide_textview_3;

		public ImageView classify_guide_imageView_4;
		public TextView classify_guide_textview_4;
	}

	/**
	 * Builds a "clickOperater" event with the slot position, title and url. tid is added only when
	 * it is non-empty. String.isEmpty needs API 9, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	private void submitOperate(String title, String url, int position,
			String identity, String tid) {

		StatEvent statEvent = new StatEvent();
		statEvent.setEventName("clickOperater");
		statEvent.addParam("position", "" + position);
		statEvent.addParam("title", title);
		statEvent.addParam("url", url);
		if (tid != null && !tid.isEmpty()) {
			statEvent.addParam("tid", tid);
		}

		StatisReporter.submit(statEvent);
	}

	/**
	 * Builds a "clickTopgoods" event. Position and title are always included; url, tid and openid
	 * are added only when non-empty.
	 */
	@SuppressLint("NewApi")
	private void submitclickTopgoods(String title, String source, String url,
			String tid, int position, String openid) {

		StatEvent statEvent = new StatEvent();
		statEvent.setEventName("clickTopgoods");
		statEvent.addParam("position", "" + position);
		statEvent.addParam("title", title);
		if (url != null && !url.isEmpty()) {
			statEvent.addParam("url", url);
		}
		if (tid != null && !tid.isEmpty()) {
			statEvent.addParam("tid", tid);
		}
		if (openid != null && !openid.isEmpty()) {
			statEvent.addParam("openid", openid);
		}

		// The timestamp is taken when the click is reported, in milliseconds since the epoch.
		statEvent.addParam("time", "" + System.currentTimeMillis());

		StatisReporter.submit(statEvent);
	}
}
