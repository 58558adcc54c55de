/*
 * Shows an image carousel of banner data with a row of indicator dots. setPages wraps the data in
 * an AdLoopAdapter on the inner AdLoopViewPager, then setPageIndicator rebuilds one dot per item
 * and attaches an AdPageChangeListener that swaps dot images as pages change; a listener set with
 * setOnPageChangeListener is forwarded through it. Auto-advance posts adSwitchTask, which moves
 * the pager one item forward and reposts itself while turning is true; once startTurning has been
 * called, touches pause it on press and restart it on release. The pager's scroller is replaced by
 * reflection so setScrollDuration can control page animation time.
 */
package com.zenlalio.android.coolmall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.adapter.AdLoopAdapter;
import com.zenlalio.android.coolmall.bean.BannerBean;
import com.zenlalio.android.coolmall.widget.autoscrollpage.AdLoopViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图控件
 */
public class AdLoopBanner extends RelativeLayout {

    /* 轮播图指示器*/
    private int[] page_indicatorId = {R.drawable.yl_mall_advert_unselect, R.drawable.yl_mall_advert_select};
    /**
     * One dot per banner item, rebuilt by setPageIndicator; page_indicatorId holds the unselected
     * image at index 0 and the selected image at index 1.
     */
    private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();

    /**
     * Injected into the pager's private mScroller by initViewPagerScroll; it stays null if that
     * reflection fails.
     */
    private ViewPagerScroller scroller;
    private AdLoopViewPager mViewPager;
    private ViewGroup loPageTurningPoint;

    private Context mContext;
    private OnChildItemClickListener onItemClickListener;

    /**
     * Delay in milliseconds used both for the first post and for every repost of adSwitchTask.
     */
    private long autoTurningTime;
    private boolean turning;
    /**
     * Set by startTurning and not cleared by stopTurning, so after a stopTurning call a later
     * touch release still restarts turning.
     */
    private boolean canTurn = false;
    private boolean canLoop = true;

    private AdLoopAdapter mAdLoopAdapter;
    private List<BannerBean> mDatas;
    /**
     * Kept so the listener can be re-attached to each new AdPageChangeListener when the dots are
     * rebuilt.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private AdPageChangeListener mAdPageChangeListener;

    public AdLoopBanner(Context context) {
        this(context, null);
    }

    public AdLoopBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLoopBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        // Attribute index 0 is read as the loop flag, defaulting to looping when absent.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.AdLoopBanner);
        canLoop = a.getBoolean(0, true);
        init(context);
        a.recycle();
    }

    /**
     * canLoop is assigned after construction, so it only takes effect at the next setPages call.
     */
    public AdLoopBanner(Context context, boolean canLoop) {
        this(context);
        this.canLoop = canLoop;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this banner and root is
        // this view.
        View root = inflater.inflate(R.layout.include_viewpager, this, true);
        mViewPager = (AdLoopViewPager) root.findViewById(R.id.adLoopViewPager);
        loPageTurningPoint = (ViewGroup) root.findViewById(R.id.loPageTurningPoint);
        // The outer listener is read at click time, so setOnChildItemClickListener may be called
        // before or after this wiring.
        mViewPager.setOnItemClickListener(new AdLoopViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        initViewPagerScroll();
    }

    /**
     * Builds a new adapter on every call and passes canLoop to the pager, then rebuilds the dots
     * so their count matches the new list.
     */
    public AdLoopBanner setPages(List<BannerBean> datas) {
        this.mDatas = datas;
        mAdLoopAdapter = new AdLoopAdapter(mDatas);
        mViewPager.setAdapter(mAdLoopAdapter, canLoop);

        if(page_indicatorId != null) {
            setPageIndicator(page_indicatorId);
        }
        return this;
    }

    /**
     * Dots are rebuilt from mDatas as well, so their count follows the list if it was changed in
     * place.
     */
    public void notifyDataSetChanged() {
        mViewPager.getAdapter().notifyDataSetChanged();
        if(page_indicatorId != null) {
            setPageIndicator(page_indicatorId);
        }
    }

    public AdLoopBanner setPointViewVisible(boolean visible) {
        if (visible) {
            loPageTurningPoint.setVisibility(View.VISIBLE);
        } else {
            loPageTurningPoint.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * ViewPager exposes no setter for its scroller, so the private field is replaced directly; on
     * failure the default scroller stays and scroller remains null.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ViewPagerScroller(mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always clears the old dots; new ones are only built when data exists. With three items, dot
     * 0 first gets image [1] and dots 1 and 2 get image [0], then onPageSelected resyncs to the
     * pager's real item.
     */
    public AdLoopBanner setPageIndicator(int[] page_indicatorId) {
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        //save indicator resId
        this.page_indicatorId = page_indicatorId;
        if (mDatas != null) {
            for (int count = 0; count < mDatas.size(); count++) {

                ImageView pointView = new ImageView(getContext());
                pointView.setPadding(getResources().getDimensionPixelSize(R.dimen.global_conner_radius), 0, getResources().getDimensionPixelSize(R.dimen.global_conner_radius), 0);

                if (mPointViews.isEmpty()) {
                    pointView.setImageResource(page_indicatorId[1]);
                } else {
                    pointView.setImageResource(page_indicatorId[0]);
                }
                mPointViews.add(pointView);
                loPageTurningPoint.addView(pointView);

            }

            // A fresh listener replaces the previous one on the pager, and the user listener is
            // re-chained so it keeps receiving page events.
            mAdPageChangeListener = new AdPageChangeListener(mPointViews, page_indicatorId);
            mViewPager.setOnPageChangeListener(mAdPageChangeListener);
            mAdPageChangeListener.onPageSelected(mViewPager.getRealItem());

            if (this.mOnPageChangeListener != null) {
                mAdPageChangeListener.setOnPageChangeListener(this.mOnPageChangeListener);
            }
        }
        return this;
    }

    /**
     * Each rule is set to TRUE for the chosen value and to 0 for the others, clearing any
     * alignment from an earlier call.
     */
    public AdLoopBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) loPageTurningPoint
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        loPageTurningPoint.setLayoutParams(layoutParams);
        return this;
    }

    public AdLoopBanner setPageIndicatorMargins(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = (LayoutParams) loPageTurningPoint
                .getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        loPageTurningPoint.setLayoutParams(layoutParams);
        return this;
    }

    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * Stopping first removes any pending task, so repeated calls reset the delay instead of
     * stacking several posted tasks.
     */
    public AdLoopBanner startTurning(long autoTurningTime) {
        //if stop turning first
        if (turning) {
            stopTurning();
        }
        canTurn = true;

        //set new turning time
        this.autoTurningTime = autoTurningTime;

        //start turning
        turning = true;
        // The first advance happens one full delay after the call, not immediately.
        postDelayed(adSwitchTask, autoTurningTime);

        return this;
    }

    private Runnable adSwitchTask = new Runnable() {

        @Override
        public void run() {
            // Checks turning again because stopTurning can run after this task was dequeued.
            // Example: at current item 4 it moves to 5 and posts itself again after
            // autoTurningTime.
            if (mViewPager != null && turning) {
                int nextItem = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(nextItem);
                postDelayed(adSwitchTask, autoTurningTime);
            }
        }
    };

    public void stopTurning() {
        turning = false;
        removeCallbacks(adSwitchTask);
    }

    public AdLoopBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(true, transformer);
        return this;
    }

    public boolean isManualPageable() {
        return mViewPager.isCanScroll();
    }

    public void setManualPageable(boolean enable) {
        mViewPager.setCanScroll(enable);
    }

    /**
     * Pauses auto-advance while a finger is down and resumes it on up, cancel or outside, so a
     * manual swipe is not overridden mid-gesture; the event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (canTurn) {
                    startTurning(autoTurningTime);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (canTurn) {
                    stopTurning();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the item index within the data as reported by getRealItem, or -1 when no pager
     * exists.
     */
    public int getCurrentItem() {
        if (mViewPager != null) {
            return mViewPager.getRealItem();
        }
        return -1;
    }

    public void setCurrentItem(int currentItem) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * When dots exist the listener is chained behind AdPageChangeListener so the dots keep
     * updating; otherwise it goes straight onto the pager.
     */
    public AdLoopBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
        if (mAdPageChangeListener != null) {
            mAdPageChangeListener.setOnPageChangeListener(onPageChangeListener);
        } else {
            mViewPager.setOnPageChangeListener(onPageChangeListener);
        }
        return this;
    }

    public boolean isCanLoop() {
        return mViewPager.isCanLoop();
    }

    public void setScrollDuration(int duration) {
        scroller.setScrollDuration(duration);
    }

    public int getScrollDuration() {
        return scroller.getScrollDuration();
    }

    public AdLoopViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Updates the pager now and the field used by the next setPages call.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        mViewPager.setCanLoop(canLoop);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void recycle(){
        if(mAdLoopAdapter != null){
            mAdLoopAdapter.recycle();
        }
    }

    public static enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    public interface OnChildItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Replaces the data, starts a 5000 ms auto-advance and sets looping by item count: more than
     * one item loops, a single item does not. The second startTurning stops the first task before
     * posting, so only one task stays scheduled.
     */
    public void setHeaderViewPagerNewData(List<BannerBean> newData) {
        setPages(newData);
        startTurning(5000);
        if (newData.size() > 1) {
            setCanLoop(true);
            startTurning(5000);
        } else {
            setCanLoop(false);
        }
    }
}
