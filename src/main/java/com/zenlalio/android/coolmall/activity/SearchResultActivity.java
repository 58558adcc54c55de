/*
 * Shows a search result list for a URL passed in the launching intent, with one list fragment for
 * each sort order and a row of sort tabs to switch between them. A sort choice is held as a signed
 * int key: 0 for default, ±3 for sales, ±2 for new and ±1 for price. getSearchUrl turns a key into
 * a query parameter added to the base URL, and childFragmentMap caches one fragment per key so
 * that revisiting a key shows the same instance again. Every selection must update
 * lastSelectedSortType and currentSelectedSortType before it calls initSearchSort, which hides the
 * last key's fragment and then shows or adds the current one. The title's right button switches
 * the current fragment's list style, and setChangeListStyleImage keeps the button's icon in step
 * with that style.
 */
package com.zenlalio.android.coolmall.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenlalio.android.coolmall.LoadingActivity;
import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.fragment.SearchResultSortFragment;
import com.zenlalio.android.coolmall.log.LOG;
import com.zenlalio.android.coolmall.statis.SubmitStatisInfo;
import com.zenlalio.android.coolmall.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself only handles clicks from the two title buttons and the back area; each sort
 * tab and popup entry gets its own anonymous listener inside initSortTabView.
 */
public class SearchResultActivity extends CoolMallBaseActivity implements OnClickListener {

    private static final String TAG = "SearchResultActivity";

    /**
     * Key of the fragment now shown. It starts at 0 through the Java default for int, and it stays
     * 0 when initFragment returns early because there is no network.
     */
    private int currentSelectedSortType;
    /**
     * Key whose fragment initSearchSort hides. Every selection copies currentSelectedSortType into
     * it before overwriting the current key.
     */
    private int lastSelectedSortType = 0;

    // title
    private View mRightButtonParentView;
    /**
     * Its background mirrors the current list style: the common drawable for style 1 and the
     * staggered drawable for style 2.
     */
    private ImageView mTitleRightButton;
    private TextView mTitleNameTv;
    private View mBackView;

    private TextView New;

    // 排序标签选项
    private View mSortTabView_Default;
    private View mSortTabView_Sales;
    private View mSortTabView_New;
    private View mSortTabView_Price;

    // 排序标签选项上的文字
    private TextView mSortTabTextView_default;
    private TextView mSortTabTextView_Sales;
    private TextView mSortTabTextView_New;
    private TextView mSortTabTextView_Price;

    // 指示条
    private View mSorTabIndecatorView_default;
    private View mSorTabIndecatorView_Sales;
    private View mSorTabIndecatorView_New;
    private View mSorTabIndecatorView_Price;

    // 升序，降序标识
    private ImageView mSalesTabOrderIv;
    private ImageView mNewTabOrderIv;
    private ImageView mPriceTabOrderIv;

    // fragment
    private Fragment defaultFragment;
    private Fragment salesFragment;
    private Fragment newFragment;
    private Fragment priceFragment;

    /**
     * Sort key to fragment. An entry is created the first time a key is selected and is never
     * removed before onDestroy, because switching hides fragments rather than removing them.
     */
    private Map<Integer, Fragment> childFragmentMap;

    /**
     * Holds the four sort tabs and also anchors every sort popup. It is set to GONE when ordering
     * is not supported.
     */
    private ViewGroup mSortTabParentView;

    // 标题，跳转url
    private String mTitle;
    private String mSearchUrl;

    private boolean isSupportOrder;
    /**
     * List style used for fragments created from another tab; 1 and 2 are the only values that
     * setChangeListStyleImage maps to an icon.
     */
    private int mDefaultListStyle = 1;

    /**
     * The value "push" picks a different analytics event and changes how back navigation behaves.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitleView(R.layout.common_title_layout);
        setBaseContentView(R.layout.search_resultactivity_layout);
        childFragmentMap = new HashMap<Integer, Fragment>();
        // initData must run first, because initTitle, initSortTabView and initFragment all read
        // the fields it fills. The map is created above because initFragment may put the first
        // fragment into it.
        initData();
        initTitle();
        initSortTabView();
        initFragment();
        // Runs even when initFragment returned early with no network, so the visit is recorded
        // without any list being loaded.
        SubmitStatisInfo.submitEnterGoodsList(mTitle, mSearchUrl, mFrom);
    }

    /**
     * Copies the launch parameters into fields and sends one analytics event that depends on how
     * the screen was reached.
     */
    private void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mSearchUrl = intent.getStringExtra("url");
        // Only the exact string "no" turns sorting off. A missing extra gives null, and null
        // leaves sorting on.
        if ("no".equals(intent.getStringExtra("isSupportOrder"))) {
            isSupportOrder = false;
        } else {
            isSupportOrder = true;
        }
        // An intent without "listStyle" gives style 1.
        mDefaultListStyle = intent.getIntExtra("listStyle", 1);
        mFrom = intent.getStringExtra("from");
        if ("push".equals(mFrom)) {
            MobclickAgent.onEvent(getApplicationContext(), "pushToSearchList");
        } else {
            MobclickAgent.onEvent(getApplicationContext(), "enterSearchList");
        }
    }

    /**
     * Binds the title bar. It shows the search title and makes the right-hand list style button
     * visible.
     */
    private void initTitle() {
        mTitleNameTv = (TextView) findViewById(R.id.title_name);
        mTitleNameTv.setText(mTitle);// 搜索结果页的标题

        mBackView = findViewById(R.id.click_back_parent);
        mBackView.setOnClickListener(this);

        mRightButtonParentView = findViewById(R.id.title_right_button_parent);
        mTitleRightButton = (ImageView) findViewById(R.id.title_right_image_button);

        mRightButtonParentView.setVisibility(View.VISIBLE);// 按钮
        mTitleRightButton.setVisibility(View.VISIBLE);// 图标
        // Starting icon only. If the network is up, initFragment replaces it at once through
        // setChangeListStyleImage(mDefaultListStyle).
        mTitleRightButton.setBackgroundResource(R.drawable.list_style_change_btn_bg_staggered);
        mTitleRightButton.setOnClickListener(this);
        // The parent and the image both listen, and onClick handles both ids the same way, so a
        // tap on either area switches the style.
        mRightButtonParentView.setOnClickListener(this);
    }

    /**
     * The sort views are looked up only when ordering is supported. Otherwise these fields stay
     * null, so the tab helper methods below can work only after this branch has run.
     */
    private void initSortTabView() {
        mSortTabParentView = (ViewGroup) findViewById(R.id.search_sort_tab_parent_layout);
        if (isSupportOrder) {
            mSortTabParentView.setVisibility(View.VISIBLE);

            // tab（按钮）学名SortTabView
            mSortTabView_Default = findViewById(R.id.search_sort_tab_default);// 选项
            mSortTabView_Sales = findViewById(R.id.search_sort_tab_sales);
            mSortTabView_New = findViewById(R.id.search_sort_tab_new);
            mSortTabView_Price = findViewById(R.id.search_sort_tab_price);

            // 按钮上的标题文字--默认，销量，新品，价格
            mSortTabTextView_default = (TextView) findViewById(R.id.search_sort_tab_default_tv);
            mSortTabTextView_Sales = (TextView) findViewById(R.id.search_sort_tab_sales_tv);
            mSortTabTextView_New = (TextView) findViewById(R.id.search_sort_tab_new_tv);
            mSortTabTextView_Price = (TextView) findViewById(R.id.search_sort_tab_price_tv);

            // 按钮下面的线条
            mSorTabIndecatorView_default = findViewById(R.id.search_sort_tab_default_inicator);
            mSorTabIndecatorView_Sales = findViewById(R.id.search_sort_tab_sales_inicator);
            mSorTabIndecatorView_New = findViewById(R.id.search_sort_tab_new_inicator);
            mSorTabIndecatorView_Price = findViewById(R.id.search_sort_tab_price_inicator);

            mSalesTabOrderIv = (ImageView) findViewById(R.id.sales_order_imageview);
            mNewTabOrderIv = (ImageView) findViewById(R.id.new_order_imageview);
            mPriceTabOrderIv = (ImageView) findViewById(R.id.price_order_imageview);

            // All three order icons start with the same drawable, before any direction has been
            // chosen.
            mSalesTabOrderIv.setImageResource(R.drawable.order_bg_dasc);
            mNewTabOrderIv.setImageResource(R.drawable.order_bg_dasc);
            mPriceTabOrderIv.setImageResource(R.drawable.order_bg_dasc);

            mSortTabView_Default.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on default while default is already shown does nothing; with the
                    // current key at 0, the whole block is skipped.
                    if (currentSelectedSortType != 0) {
                        lastSelectedSortType = currentSelectedSortType;
                        currentSelectedSortType = 0;
                        // 所要跳转的url加上参数
                        tab_default_setlected();
                        // Read before initSearchSort, because that call puts a new default
                        // fragment into the map and would make this check always true.
                        boolean hadDefault = childFragmentMap.containsKey(0);
                        // Passing -1 keeps the style of an existing default fragment. A fragment
                        // created here receives mDefaultListStyle through its bundle.
                        initSearchSort(getSearchUrl(0), -1);
                        // The title icon is read from an existing default fragment's current
                        // style; one made here starts in the intent default.
                        setChangeListStyleImage(hadDefault ? -1 : mDefaultListStyle);
                    }
                }
            });

            mSortTabView_Sales.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Highlights the sales tab and shows its indicator while the popup is open. No
                    // fragment changes until one of the two entries is tapped.
                    tab_sales_setlected();
                    View popwinView = getLayoutInflater().inflate(R.layout.search_result_popwin_layout, null);
                    // The final false makes the popup not focusable.
                    final PopupWindow popwin = new PopupWindow(popwinView, LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, false);
                    // An empty background together with setOutsideTouchable lets a touch outside
                    // close the popup, and closing it runs the dismiss listener set below.
                    popwin.setBackgroundDrawable(new BitmapDrawable());
                    popwin.setOutsideTouchable(true);
                    TextView up = (TextView) popwinView.findViewById(R.id.search_result_filtrate_up);
                    up.setText(R.string.search_result_filtrate_sales_up);
                    TextView down = (TextView) popwinView.findViewById(R.id.search_result_filtrate_down);
                    down.setText(R.string.search_result_filtrate_sales_down);
                    up.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Switching between the two sales orders copies the style of the sales
                            // fragment now shown, so the other order looks the same. From any
                            // other tab the intent default is used. Example: at key -3 with style
                            // 2, tapping up gives listStyle 2 and key 3.
                            int listStyle = -1;
                            if ((currentSelectedSortType == -3)
                                    || (currentSelectedSortType == 3)) {
                                SearchResultSortFragment fragment = (SearchResultSortFragment) childFragmentMap
                                        .get(currentSelectedSortType);
                                listStyle = fragment.getCurrentListStyle();
                            } else {
                                listStyle = mDefaultListStyle;
                            }
                            // Both fields are updated before initSearchSort, because it reads them
                            // to decide which fragment to hide and which to show or add.
                            lastSelectedSortType = currentSelectedSortType;
                            currentSelectedSortType = 3;
                            // Key 3 goes with the ascending icon, and getSearchUrl turns it into
                            // "&sales=2".
                            mSalesTabOrderIv.setImageResource(R.drawable.order_bg_asc);
                            initSearchSort(getSearchUrl(currentSelectedSortType), listStyle);
                            setChangeListStyleImage(listStyle);
                            // The dismiss comes after the key has changed, so onDismiss recolors
                            // the tabs for the new key.
                            if (null != popwin && popwin.isShowing()) {
                                popwin.dismiss();
                            }
                        }
                    });

                    down.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int listStyle = -1;
                            if ((currentSelectedSortType == -3)
                                    || (currentSelectedSortType == 3)) {
                                SearchResultSortFragment fragment = (SearchResultSortFragment) childFragmentMap
                                        .get(currentSelectedSortType);
                                listStyle = fragment.getCurrentListStyle();
                            } else {
                                listStyle = mDefaultListStyle;
                            }
                            lastSelectedSortType = currentSelectedSortType;
                            // Key -3 goes with the descending icon and becomes "&sales=1".
                            currentSelectedSortType = -3;
                            mSalesTabOrderIv.setImageResource(R.drawable.order_bg_dasc);
                            initSearchSort(getSearchUrl(currentSelectedSortType), listStyle);
                            setChangeListStyleImage(listStyle);
                            if (null != popwin && popwin.isShowing()) {
                                popwin.dismiss();
                            }
                        }
                    });

                    popwin.showAsDropDown(mSortTabParentView);
                    // The popup can also close from a touch outside with nothing chosen. The key
                    // is then unchanged, and the highlight goes back to the tab still on screen.
                    // Example: with default 0 shown, open sales and tap outside, and default is
                    // colored as selected again.
                    popwin.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            tab_default_nonpopwin(currentSelectedSortType);
                        }
                    });
                }
            });

            mSortTabView_New.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow as sales, using keys 2 and -2.
                    tab_new_setlected();
                    View popwinView = getLayoutInflater().inflate(R.layout.search_result_popwin_layout, null);
                    final PopupWindow popwin = new PopupWindow(popwinView, LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, false);
                    popwin.setBackgroundDrawable(new BitmapDrawable());
                    popwin.setOutsideTouchable(true);
                    TextView up = (TextView) popwinView.findViewById(R.id.search_result_filtrate_up);
                    up.setText(R.string.search_result_filtrate_new_up);
                    TextView down = (TextView) popwinView.findViewById(R.id.search_result_filtrate_down);
                    down.setText(R.string.search_result_filtrate_new_down);
                    up.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int listStyle = -1;
                            if ((currentSelectedSortType == -2)
                                    || (currentSelectedSortType == 2)) {
                                SearchResultSortFragment fragment = (SearchResultSortFragment) childFragmentMap
                                        .get(currentSelectedSortType);
                                // If the map holds no fragment for the key, listStyle stays -1.
                                // initSearchSort and setChangeListStyleImage both treat -1 as a
                                // request to read the style from the fragment.
                                if (fragment != null) {
                                    listStyle = fragment.getCurrentListStyle();
                                }
                            } else {
                                listStyle = mDefaultListStyle;
                            }

                            lastSelectedSortType = currentSelectedSortType;
                            currentSelectedSortType = 2;
                            // Key 2 goes with the ascending icon and becomes "&time=2".
                            mNewTabOrderIv.setImageResource(R.drawable.order_bg_asc);
                            initSearchSort(getSearchUrl(currentSelectedSortType), listStyle);
                            setChangeListStyleImage(listStyle);
                            if (null != popwin && popwin.isShowing()) {
                                popwin.dismiss();
                            }
                        }
                    });
                    down.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int listStyle = -1;
                            if ((currentSelectedSortType == -2)
                                    || (currentSelectedSortType == 2)) {
                                SearchResultSortFragment fragment = (SearchResultSortFragment) childFragmentMap
                                        .get(currentSelectedSortType);
                                if (fragment != null) {
                                    listStyle = fragment.getCurrentListStyle();
                                }
                            } else {
                                listStyle = mDefaultListStyle;
                            }
                            lastSelectedSortType = currentSelectedSortType;
                            currentSelectedSortType = -2;
                            // Key -2 goes with the descending icon and becomes "&time=1".
                            mNewTabOrderIv.setImageResource(R.drawable.order_bg_dasc);
                            initSearchSort(getSearchUrl(currentSelectedSortType), listStyle);
                            setChangeListStyleImage(listStyle);
                            if (null != popwin && popwin.isShowing()) {
                                popwin.dismiss();
                            }
                        }
                    });
                    popwin.showAsDropDown(mSortTabParentView);
                    popwin.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            tab_default_nonpopwin(currentSelectedSortType);
                        }
                    });
                }
            });

            mSortTabView_Price.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow again for price, using keys 1 and -1.
                    tab_price_setlected();
                    View popwinView = getLayoutInflater().inflate(R.layout.search_result_popwin_layout, null);
                    final PopupWindow popwin = new PopupWindow(popwinView, LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, false);
                    popwin.setBackgroundDrawable(new BitmapDrawable());
                    popwin.setOutsideTouchable(true);
                    TextView up = (TextView) popwinView.findViewById(R.id.search_result_filtrate_up);
                    up.setText(R.string.search_result_filtrate_price_up);
                    TextView down = (TextView) popwinView.findViewById(R.id.search_result_filtrate_down);
                    down.setText(R.string.search_result_filtrate_price_down);
                    up.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int listStyle = -1;
                            if ((currentSelectedSortType == -1)
                                    || (currentSelectedSortType == 1)) {
                                SearchResultSortFragment fragment = (SearchResultSortFragment) childFragmentMap
                                        .get(currentSelectedSortType);
                                if (fragment != null) {
                                    listStyle = fragment.getCurrentListStyle();
                                }
                            } else {
                                listStyle = mDefaultListStyle;
                            }

                            lastSelectedSortType = currentSelectedSortType;
                            // For price, the up entry picks the negative key: -1 goes with the
                            // ascending icon and becomes "&price=1".
                            currentSelectedSortType = -1;
                            mPriceTabOrderIv.setImageResource(R.drawable.order_bg_asc);
                            initSearchSort(getSearchUrl(currentSelectedSortType), listStyle);
                            setChangeListStyleImage(listStyle);
                            if (null != popwin && popwin.isShowing()) {
                                popwin.dismiss();
                            }
                        }
                    });

                    down.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int listStyle = -1;
                            if ((currentSelectedSortType == -1)
                                    || (currentSelectedSortType == 1)) {
                                SearchResultSortFragment fragment = (SearchResultSortFragment) childFragmentMap
                                        .get(currentSelectedSortType);
                                if (fragment != null) {
                                    listStyle = fragment.getCurrentListStyle();
                                }
                            } else {
                                listStyle = mDefaultListStyle;
                            }
                            lastSelectedSortType = currentSelectedSortType;
                            // The down entry picks key 1, which goes with the descending icon and
                            // becomes "&price=2".
                            currentSelectedSortType = 1;
                            mPriceTabOrderIv.setImageResource(R.drawable.order_bg_dasc);
                            initSearchSort(getSearchUrl(currentSelectedSortType), listStyle);
                            setChangeListStyleImage(listStyle);
                            if (null != popwin && popwin.isShowing()) {
                                popwin.dismiss();
                            }
                        }
                    });
                    popwin.showAsDropDown(mSortTabParentView);
                    popwin.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            tab_default_nonpopwin(currentSelectedSortType);
                        }
                    });
                }
            });
        } else {
            // Without ordering, only the default list is ever created, by initFragment under key
            // 0.
            mSortTabParentView.setVisibility(View.GONE);
        }
    }

    /**
     * With -1, the icon is read from the fragment under the current key, and only if the map
     * already holds that key. With any other argument, the icon comes from the argument itself.
     * Values other than 1 and 2 leave the icon as it is; for example, 2 gives the staggered
     * drawable.
     */
    private void setChangeListStyleImage(int defListStyle) {
        if (defListStyle == -1) {
            // If the current key has no fragment yet, the icon is left unchanged.
            if (childFragmentMap.containsKey(currentSelectedSortType)) {
                LOG.i(TAG, "setChangeListStyleImage contains currentSelectedSortType = " + currentSelectedSortType);
                SearchResultSortFragment resultFragment = (SearchResultSortFragment) childFragmentMap
                        .get(currentSelectedSortType);
                if (resultFragment != null) {
                    int listStyle = resultFragment.getCurrentListStyle();
                    if (listStyle == 1) {
                        mTitleRightButton.setBackgroundResource(R.drawable.list_style_change_btn_bg_common);
                    } else if (listStyle == 2) {
                        mTitleRightButton.setBackgroundResource(R.drawable.list_style_change_btn_bg_staggered);
                    }
                } else {
                    LOG.i(TAG, "setChangeListStyleImage fragment is null currentSelectedSortType = "
                            + currentSelectedSortType);
                }
            }
        } else {
            LOG.i(TAG, "setChangeListStyleImage not contains currentSelectedSortType = " + currentSelectedSortType
                    + "defListStyle =" + defListStyle);
            if (defListStyle == 1) {
                mTitleRightButton.setBackgroundResource(R.drawable.list_style_change_btn_bg_common);
            } else if (defListStyle == 2) {
                mTitleRightButton.setBackgroundResource(R.drawable.list_style_change_btn_bg_staggered);
            }
        }
    }

    /**
     * Runs when a sort popup closes. The parameter hides the field of the same name but is always
     * passed its value. Text colors follow the key's tab, and all four indicators are hidden
     * because an indicator is only shown while a popup is open. A key outside the listed cases
     * leaves the colors as they are but still hides the indicators.
     */
    private void tab_default_nonpopwin(int currentSelectedSortType) {
        switch (currentSelectedSortType) {
        case 3:
        case -3:
            mSortTabTextView_default.setTextColor(getResources().getColor(
                    R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_Sales.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
            mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            break;
        case 1:
        case -1:
            mSortTabTextView_default.setTextColor(getResources().getColor(
                    R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_Sales.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
            break;
        case 2:
        case -2:
            mSortTabTextView_default.setTextColor(getResources().getColor(
                    R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_Sales.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
            mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            break;
        case 0:
            mSortTabTextView_default.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
            mSortTabTextView_Sales
                    .setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
            break;
        }
        mSorTabIndecatorView_default.setVisibility(View.GONE);
        mSorTabIndecatorView_Sales.setVisibility(View.GONE);
        mSorTabIndecatorView_New.setVisibility(View.GONE);
        mSorTabIndecatorView_Price.setVisibility(View.GONE);
    }

    /**
     * Highlights the default tab's text. Default has no popup, so no indicator is shown for it.
     */
    private void tab_default_setlected() {
        mSortTabTextView_default.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
        mSortTabTextView_Sales.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSorTabIndecatorView_default.setVisibility(View.GONE);
        mSorTabIndecatorView_Sales.setVisibility(View.GONE);
        mSorTabIndecatorView_New.setVisibility(View.GONE);
        mSorTabIndecatorView_Price.setVisibility(View.GONE);
    }

    /**
     * The sales indicator stays visible only until tab_default_nonpopwin hides it when the popup
     * is dismissed.
     */
    private void tab_sales_setlected() {
        mSortTabTextView_default.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_Sales.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
        mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSorTabIndecatorView_default.setVisibility(View.GONE);
        mSorTabIndecatorView_Sales.setVisibility(View.VISIBLE);
        mSorTabIndecatorView_New.setVisibility(View.GONE);
        mSorTabIndecatorView_Price.setVisibility(View.GONE);
    }

    private void tab_new_setlected() {
        mSortTabTextView_default.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_Sales.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
        mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSorTabIndecatorView_default.setVisibility(View.GONE);
        mSorTabIndecatorView_Sales.setVisibility(View.GONE);
        mSorTabIndecatorView_New.setVisibility(View.VISIBLE);
        mSorTabIndecatorView_Price.setVisibility(View.GONE);
    }

    private void tab_price_setlected() {
        mSortTabTextView_default.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_Sales.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_New.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_unselected));
        mSortTabTextView_Price.setTextColor(getResources().getColor(R.color.search_sort_tab_text_color_selected));
        mSorTabIndecatorView_default.setVisibility(View.GONE);
        mSorTabIndecatorView_Sales.setVisibility(View.GONE);
        mSorTabIndecatorView_New.setVisibility(View.GONE);
        mSorTabIndecatorView_Price.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the default list under key 0. Without a network it returns before anything is added,
     * leaving the map empty and the icon as initTitle set it.
     */
    private void initFragment() {
        if (!Util.isNetworkConnected(getApplicationContext())) {
            LOG.i(TAG, "net work is not connection");
            return;
        }

        setChangeListStyleImage(mDefaultListStyle);
        // currentSelectedSortType is already 0 here, through its default, so initSearchSort stores
        // the fragment under key 0.
        initSearchSort(getSearchUrl(0), mDefaultListStyle);
        currentSelectedSortType = 0;
    }

    /**
     * Appends one parameter to the base URL, joined with "&". A positive key adds value 2 and a
     * negative key adds value 1, under sales for 3, time for 2 and price for 1. Key 0 and any
     * unknown key return mSearchUrl unchanged; for example, key -1 gives mSearchUrl followed by
     * "&price=1".
     */
    private String getSearchUrl(int sortType) {
        String url = mSearchUrl;
        switch (sortType) {
        case 0:
            break;
        case 3:
            url = mSearchUrl + "&sales=" + 2;
            break;
        case -3:
            url = mSearchUrl + "&sales=" + 1;
            break;
        case 2:
            url = mSearchUrl + "&time=" + 2;
            break;
        case -2:
            url = mSearchUrl + "&time=" + 1;
            break;
        case 1:
            url = mSearchUrl + "&price=" + 2;
            break;
        case -1:
            url = mSearchUrl + "&price=" + 1;
            break;
        }
        return url;
    }

    /**
     * Shows the fragment for currentSelectedSortType and hides the one for lastSelectedSortType,
     * so callers must set both fields first. childCategoryUrl is used only when a new fragment has
     * to be created. A listStyle of -1 means the style is left to the existing fragment or to the
     * default.
     */
    public void initSearchSort(String childCategoryUrl, int listStyle) {
        if (childFragmentMap.containsKey(currentSelectedSortType)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // An existing fragment is restyled only when a real style is passed, as the sales, new
            // and price entries do. The default tab passes -1 and keeps whatever style it had.
            if (listStyle != -1) {
                SearchResultSortFragment currentSearchResultFragment = (SearchResultSortFragment) childFragmentMap
                        .get(currentSelectedSortType);
                currentSearchResultFragment.setCurretnListStyle(listStyle);
            }
            // Both keys must already be in the map here. The last key was filled when it was
            // selected, and the current key is checked just above.
            fragmentTransaction.hide(childFragmentMap.get(lastSelectedSortType))
                    .show(childFragmentMap.get(currentSelectedSortType)).commitAllowingStateLoss();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", childCategoryUrl);
            // A -1 from the default tab is replaced by the intent default, so a new fragment
            // always starts with a concrete style.
            bundle.putInt("listStyle", listStyle == -1 ? mDefaultListStyle : listStyle);
            bundle.putString("from", mFrom);
            SearchResultSortFragment searchResultSortFragment = SearchResultSortFragment.newInstance(bundle);
            // The new fragment is put in before the check below. On the first load, last and
            // current are both 0, so get(0) finds this fragment and is not null, and the key 0
            // condition then chooses the plain add.
            childFragmentMap.put(currentSelectedSortType, searchResultSortFragment);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A freshly begun transaction is always empty. The plain add is used for the default
            // type, the first fragment, and whenever no fragment exists under the last key, so
            // there is nothing to hide.
            if (childFragmentMap.get(lastSelectedSortType) == null
                    || (currentSelectedSortType == 0 && fragmentTransaction.isEmpty())) {
                // commitAllowingStateLoss commits even after the activity state has been saved,
                // instead of throwing IllegalStateException.
                fragmentTransaction.add(R.id.search_result_parent_layout, searchResultSortFragment)
                        .commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(childFragmentMap.get(lastSelectedSortType))
                        .add(R.id.search_result_parent_layout, searchResultSortFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's references to the cached fragments.
        if (childFragmentMap != null) {
            childFragmentMap.clear();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles only the back area and the two list style title views. The sort tabs use their
        // own listeners.
        switch (view.getId()) {
        case R.id.click_back_parent:
            goBackHome();
            break;
        case R.id.title_right_button_parent:
        case R.id.title_right_image_button:
            if (childFragmentMap != null) {
                SearchResultSortFragment fragment = (SearchResultSortFragment) childFragmentMap
                        .get(currentSelectedSortType);
                if (fragment != null) {
                    // The fragment changes its style first, and -1 then makes the icon read that
                    // updated style. Reversing these two steps would show the old style.
                    fragment.changeStype();
                    setChangeListStyleImage(-1);
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && "push".equals(mFrom)
                && !Util.checkContainsBaseActivity(getApplicationContext(),
                        "com.zenlalio.android.coolmall.activity.CoolShoppingHomeActivity")) {
            goBackHome();
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    /**
     * Closes the screen, and after a push launch with no home activity present it starts
     * LoadingActivity instead. Both the title back area and the back key reach this method, so
     * their behavior stays the same.
     */
    public void goBackHome() {
        finish();
        if ("push".equals(mFrom)
                && !Util.checkContainsBaseActivity(getApplicationContext(),
                        "com.zenlalio.android.coolmall.activity.CoolShoppingHomeActivity")) {
            Intent intent = new Intent();
            intent.setClass(this, LoadingActivity.class);
            // The new task flag lets the loading screen start a task, and single top avoids a
            // second copy if it is already at the top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

}
