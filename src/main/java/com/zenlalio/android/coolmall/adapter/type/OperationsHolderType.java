/*
 * Binds one home-list row with four image-and-title slots to the category entries of an
 * IndexHomeBean, and turns a tap on a slot into navigation. createView inflates the row and caches
 * the slot views; update must follow it, since it reuses those views and sets a listener on the
 * root. Each update clears the slots, fills them from the first four entries and keeps the context
 * in mContext. The click listeners read mContext when they fire, so a tap uses the context of the
 * latest bind. A tap on slots one to three is routed by the entry's type to a screen, a web page
 * or a tab switch, and then recorded by two statistics calls.
 */
package com.zenlalio.android.coolmall.adapter.type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.activity.CategoryActivity;
import com.zenlalio.android.coolmall.activity.OnTabChangeListener;
import com.zenlalio.android.coolmall.adapter.IndexListAdapter;
import com.zenlalio.android.coolmall.app.CoolShoppingApplication;
import com.zenlalio.android.coolmall.bean.CategorydataBean;
import com.zenlalio.android.coolmall.bean.IndexHomeBean;
import com.zenlalio.android.coolmall.log.CoolMallLog;
import com.zenlalio.android.coolmall.stat.StatEvent;
import com.zenlalio.android.coolmall.stat.StatisReporter;
import com.zenlalio.android.coolmall.util.EventTracker;
import com.zenlalio.android.coolmall.util.ImageLoader2;
import com.zenlalio.android.coolmall.util.ImageUrlBuilder;
import com.zenlalio.android.coolmall.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationsHolderType implements IndexListAdapter.Holder {

    /**
     * Used as the log tag and passed to the web-page helper as the caller's tag.
     */
    private static final String TAG = OperationsHolderType.class
            .getSimpleName();

    /**
     * Replaced on every update; click listeners read it when tapped, not when they were created.
     */
    private Context mContext;

    /**
     * Root view from createView; update sets a listener on it, so update before createView throws
     * a NullPointerException.
     */
    private View convertView;

    public ImageView classify_guide_imageView_1;
    public TextView classify_guide_textview_1;

    public ImageView classify_guide_imageView_2;
    public TextView classify_guide_textview_2;

    public ImageView classify_guide_imageView_3;
    public TextView classify_guide_textview_3;

    public ImageView classify_guide_imageView_4;
    public TextView classify_guide_textview_4;

    /**
     * Last list bound; each update replaces it with the bean's current list.
     */
    List<CategorydataBean> operationItems;

    @Override
    public View createView(Context context) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied here.
        convertView = LayoutInflater.from(context).inflate(R.layout.index_list_item_operate_view,
                null);
        classify_guide_imageView_1 = (ImageView) convertView
                .findViewById(R.id.classify_guide_view_1);
        classify_guide_textview_1 = (TextView) convertView.findViewById(R.id.classify_guide_text_1);

        classify_guide_imageView_2 = (ImageView) convertView
                .findViewById(R.id.classify_guide_view_2);
        classify_guide_textview_2 = (TextView) convertView.findViewById(R.id.classify_guide_text_2);

        classify_guide_imageView_3 = (ImageView) convertView
                .findViewById(R.id.classify_guide_view_3);
        classify_guide_textview_3 = (TextView) convertView.findViewById(R.id.classify_guide_text_3);

        classify_guide_imageView_4 = (ImageView) convertView
                .findViewById(R.id.classify_guide_view_4);
        classify_guide_textview_4 = (TextView) convertView.findViewById(R.id.classify_guide_text_4);

        return convertView;
    }

    @Override
    public void update(Context context, int position, IndexHomeBean data,
            float density) {
        this.mContext = context;
        // Only the first four entries are shown; entries past index 3 are looped over but bound to
        // nothing. All slots are cleared first, so slots without data show nothing from a previous bind.
        operationItems = data.categorydata;
        clearSlot(classify_guide_imageView_1, classify_guide_textview_1);
        clearSlot(classify_guide_imageView_2, classify_guide_textview_2);
        clearSlot(classify_guide_imageView_3, classify_guide_textview_3);
        clearSlot(classify_guide_imageView_4, classify_guide_textview_4);
        // A null or empty list leaves all four slots blank with no item listener, though the
        // fourth image still gets its fixed listener below.
        if (operationItems != null && operationItems.size() > 0) {
            for (int i = 0; i < operationItems.size(); i++) {
                CategorydataBean operationItem = operationItems.get(i);
                // Each index maps to one slot. For six entries, indexes 0 to 3 fill slots one to
                // four, and 4 and 5 match no branch.
                if (i == 0) {
                    classify_guide_textview_1.setText((operationItem.title));
                    ImageLoader2
                            .getInstance()
                            .display(
                                    ImageUrlBuilder.build(operationItem.image_url,
                                            classify_guide_imageView_1, density),
                                    classify_guide_imageView_1);
                    setOperationItemOnclickListener(classify_guide_imageView_1, operationItem, i);
                }
                if (i == 1) {
                    classify_guide_textview_2.setText((operationItem.title));
                    ImageLoader2
                            .getInstance()
                            .display(
                                    ImageUrlBuilder.build(operationItem.image_url,
                                            classify_guide_imageView_2, density),
                                    classify_guide_imageView_2);

                    setOperationItemOnclickListener(classify_guide_imageView_2, operationItem, i);
                }
                if (i == 2) {
                    classify_guide_textview_3.setText((operationItem.title));
                    ImageLoader2
                            .getInstance()
                            .display(
                                    ImageUrlBuilder.build(operationItem.image_url,
                                            classify_guide_imageView_3, density),
                                    classify_guide_imageView_3);

                    setOperationItemOnclickListener(classify_guide_imageView_3, operationItem, i);
                }

                // The fourth slot gets a title and an image but no item listener; its tap is set
                // unconditionally after the loop.
                if (i == 3) {
                    classify_guide_textview_4.setText((operationItem.title));

                    ImageLoader2
                            .getInstance()
                            .display(
                                    ImageUrlBuilder.build(operationItem.image_url,
                                            classify_guide_imageView_4, density),
                                    classify_guide_imageView_4);
                }
            }
        }

        // Set whatever the data, so the fourth image opens CategoryActivity even when the list has
        // fewer than four entries. The new-task flag lets the start work when mContext is not an
        // activity.
        classify_guide_imageView_4.setOnClickListener(new View.OnClickListener() {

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

        // Only records the trace enter and exit, so taps on the row outside the slots do nothing
        // else.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    /**
     * Removing the listener as well keeps a slot that has no entry now from firing the entry of an
     * earlier bind.
     */
    private void clearSlot(ImageView imageView, TextView textView) {
        textView.setText(null);
        imageView.setImageDrawable(null);
        imageView.setOnClickListener(null);
    }

    /**
     * @param view
     * @param itemBean
     * @param position
     */
    private void setOperationItemOnclickListener(View view, final CategorydataBean itemBean,
            final int position) {
        // 如果没有数据
        if (view == null || itemBean == null) {
            // No listener is set, so the slot keeps the empty listener left by clearSlot.
            return;
        }

        // Fields are read from the captured bean when tapped, so changes made to that bean after
        // binding show up in the click.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // type内容说明：
                // ka：购货
                // type：二级列表
                final String type = itemBean.type;
                final String url = itemBean.url;
                final String title = itemBean.title;
                final String identity = itemBean.identity;
                CoolMallLog.info(TAG, "setOperationItemOnclickListener onClick type = " + type
                        + " url= " + url + " title = " + title + " identify = " + identity);
                // Dispatch on type. "type" and "class" build the same search intent with listStyle
                // 1, and "class1" uses listStyle 2. "web" opens the raw url, without the query
                // suffix. Any other or null type starts nothing but is still counted below.
                if ("ka".equals(type)) {
                    // 购货
                    Intent intent = new Intent();
                    intent.setAction("coolmall.android.intent.action.GoodsToPayActivity");
                    mContext.startActivity(intent);
                } else if ("type".equals(type)) {
                    // 二级列表

                    String isSupportOrder = itemBean.supportOrder;
                    Intent intent = new Intent();
                    intent.putExtra("title", itemBean.title);
                    // For example, url "list?a=1" and cId 7 give "list?a=1&ver=3.0&cid=7".
                    String urlForAction = getOperationItemUrl(itemBean);
                    intent.putExtra("url", urlForAction);
                    intent.putExtra("isSupportOrder", isSupportOrder);
                    intent.putExtra("listStyle", 1);
                    intent.putExtra("from", "operater");
                    intent.setAction("coolmall.android.intent.action.SearchResultActivity");
                    mContext.startActivity(intent);
                } else if ("web".equals(type)) {
                    // web
                    NetworkUtils.openWebPage(mContext, title, url, TAG, null, null);
                } else if ("class".equals(type)) {
                    String isSupportOrder = itemBean.supportOrder;
                    Intent intent = new Intent();
                    intent.putExtra("title", itemBean.title);
                    String urlForAction = getOperationItemUrl(itemBean);
                    intent.putExtra("url", urlForAction);
                    intent.putExtra("isSupportOrder", isSupportOrder);
                    intent.putExtra("listStyle", 1);
                    intent.putExtra("from", "operater");
                    intent.setAction("coolmall.android.intent.action.SearchResultActivity");
                    mContext.startActivity(intent);
                } else if ("class1".equals(type)) {
                    String isSupportOrder = itemBean.supportOrder;
                    Intent intent = new Intent();
                    intent.putExtra("title", itemBean.title);
                    String urlForAction = getOperationItemUrl(itemBean);
                    intent.putExtra("url", urlForAction);
                    intent.putExtra("isSupportOrder", isSupportOrder);
                    intent.putExtra("listStyle", 2);
                    intent.putExtra("from", "operater");
                    intent.setAction("coolmall.android.intent.action.SearchResultActivity");
                    mContext.startActivity(intent);
                } else if ("tabindex1".equals(type)) {
                    // tabindexN asks for tab N+1, e.g. tabindex1 gives tab 2. The switch is
                    // skipped when no listener is registered with the application.
                    OnTabChangeListener listener = CoolShoppingApplication.getInstance()
                            .getOnTabChangeListener();
                    if (listener != null) {
                        listener.onTabChange(2);
                    }
                } else if ("tabindex2".equals(type)) {
                    OnTabChangeListener listener = CoolShoppingApplication.getInstance()
                            .getOnTabChangeListener();
                    if (listener != null) {
                        listener.onTabChange(3);
                    }
                } else if ("tabindex3".equals(type)) {
                    OnTabChangeListener listener = CoolShoppingApplication.getInstance()
                            .getOnTabChangeListener();
                    if (listener != null) {
                        listener.onTabChange(4);
                    }
                } else if ("tabindex4".equals(type)) {
                    OnTabChangeListener listener = CoolShoppingApplication.getInstance()
                            .getOnTabChangeListener();
                    if (listener != null) {
                        listener.onTabChange(5);
                    }
                }
                // 统计运营位点击量
                Map<String, String> map = new HashMap<String, String>();
                map.put("identity", identity);
                map.put("title", title);
                EventTracker.track("operater", map);

                // position is the zero-based list index; the empty tid means submitOperate adds no
                // tid parameter.
                submitOperate(title, url, position, identity, "");
                NBSEventTraceEngine.onClickEventExit();
            }

        });
    }

    /**
     * 获得运营位的url
     * 
     * @param itemBean
     */
    private String getOperationItemUrl(final CategorydataBean itemBean) {
        if (itemBean == null) {
            return null;
        }
        // The suffix starts with "&", so the stored url is expected to carry a query string
        // already.
        return itemBean.url +
                "&ver=3.0&cid=" + itemBean.cId;
    }

    @SuppressLint("NewApi")
    private void submitOperate(String title, String uri, int position, String identity, String tid) {
        // Builds one "clickOperater" event. The position becomes a string through concatenation,
        // e.g. 2 becomes "2", and tid is added only when it is non-empty.
        StatEvent event = new StatEvent();
        event.setEventName("clickOperater");
        event.addParam("position", "" + position);
        event.addParam("title", title);
        event.addParam("url", uri);
        if (tid != null && !tid.isEmpty()) {
            event.addParam("tid", tid);
        }
        StatisReporter.submit(event);
    }

}
