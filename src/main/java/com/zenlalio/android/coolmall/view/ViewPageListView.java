/*
 * A ListView that puts an auto-turning AdLoopBanner in as its first header and hands
 * mostly-horizontal drags over to it. onInterceptTouchEvent adds up the absolute x and y travel
 * since each ACTION_DOWN. On a move where the horizontal total is larger, the list stops
 * intercepting so the child gets the gesture, and that choice holds for the moves that follow. The
 * two setHeader methods use the item count to decide whether the banner loops, and they start its
 * turning. The other public methods pass straight through to the banner.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zenlalio.android.coolmall.bean.BannerBean;
import com.zenlalio.android.coolmall.bean.BannerItem;
import com.zenlalio.android.coolmall.widget.AdLoopBanner;

import java.util.List;

public class ViewPageListView extends ListView {
	/**
	 * Every constructor creates this in init and adds it as a header, so it exists before any
	 * other method can use it.
	 */
	private AdLoopBanner mAdLoopBanner;
    /**
     * Absolute travel summed since the last ACTION_DOWN; mDX is the horizontal total and mDY the
     * vertical one.
     */
    private float mDY;
    private float mDX;
    /**
     * Pointer position at the previous event, used to work out the next move's delta.
     */
    private float mLY;
    private float mLX;
    /**
     * When mIntercept is true and the previous action was a move, later moves return false at once
     * without asking ListView.
     */
    int mLastAct = -1;
    boolean mIntercept = false;
	public ViewPageListView(Context context) {
		super(context);
		init(context);
	}

	public ViewPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewPageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mAdLoopBanner = new AdLoopBanner(context, true);
		addHeaderView(mAdLoopBanner);
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            // Zeroing the totals on every down means each gesture is judged only by its own
            // travel.
            case MotionEvent.ACTION_DOWN:
            	mDY = 0;
            	mDX = 0;
            	
            	mLX = ev.getX();
            	mLY = ev.getY();
            	break;
                
            case MotionEvent.ACTION_MOVE:
            	final float curX = ev.getX();
            	final float curY = ev.getY();
            	// Example: moves of (+6,+2) then (-4,+3) give mDX 10 and mDY 5, so the child gets
            	// the gesture. Absolute values are summed, so a reversal of direction still adds
            	// to the total.
            	mDX += Math.abs(curX - mLX);
            	mDY += Math.abs(curY - mLY);
            	mLX = curX;
            	mLY = curY;
            	
            	// Once the gesture has gone to the child, later moves skip both the comparison and
            	// ListView's own interception check.
            	if (mIntercept && mLastAct == ev.getAction()) {
            		return intercept;
            	}
            	
            	// Mostly horizontal movement: leave the gesture to the banner
            	if (mDX > mDY) {
            		mIntercept = true;
            		mLastAct = ev.getAction();
            		return intercept;
            	}
            	
                break;
        }
        
        // Down, up, cancel and vertical-leaning moves clear the flag and let ListView decide,
        // which is how vertical scrolling of the list can take over.
        mLastAct = ev.getAction();
        mIntercept = false;
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }
	
    
    /**
     * Only the list's size is read. Two or more items turn looping on, zero or one turns it off,
     * and a null list throws on size().
     */
    public void setHeaderViewPagerData(List<BannerItem> mBannerItems) {
        startHeaderCycle();
        if (mBannerItems.size() > 1) {
            mAdLoopBanner.setCanLoop(true);
            startHeaderCycle();
        } else {
            mAdLoopBanner.setCanLoop(false);
        }
    }
    
    /**
     * The banner gets the items first, then the same looping rule applies: two or more items loop,
     * fewer do not.
     */
    public void setHeaderViewPagerNewData(List<BannerBean> mBannerItems) {
        mAdLoopBanner.setPages(mBannerItems);
        startHeaderCycle();
        if (mBannerItems.size() > 1) {
            mAdLoopBanner.setCanLoop(true);
            startHeaderCycle();
        } else {
            mAdLoopBanner.setCanLoop(false);
        }
        
    }
    
    /**
     * Asks the banner to start turning, passing 5000.
     */
    public void startHeaderCycle() {
    	mAdLoopBanner.startTurning(5000);
    }
    
    public void stopHeaderCycle() {
    	mAdLoopBanner.stopTurning();
    }
    
    public AdLoopBanner getAdLoopBanner() {
    	return mAdLoopBanner;
    }
    
    public void setOnHeaderItemClickListener(AdLoopBanner.OnChildItemClickListener l) {
    	mAdLoopBanner.setOnChildItemClickListener(l);
    }
}
