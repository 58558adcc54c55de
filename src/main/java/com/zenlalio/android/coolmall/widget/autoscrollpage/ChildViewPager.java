/*
 * A ViewPager for nesting inside another scrolling parent that takes every touch from its children
 * and keeps the gesture for itself by asking the parent not to intercept on down and move. Touch
 * state goes to OnPageTouchListener as true on down and move and false on any other action. A
 * release within 5 px horizontally and 10 px vertically of the press point counts as a tap: it
 * goes to OnSingleTouchListener and is not passed to the ViewPager's own handling.
 */
package com.zenlalio.android.coolmall.widget.autoscrollpage;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {
    /**
     * downP holds the press point, curP the current event's point, and moveP the latest move
     * point.
     */
    PointF downP = new PointF();
    PointF curP = new PointF();
    PointF moveP = new PointF();
    OnPageTouchListener mPageOntouchListener;
    OnSingleTouchListener onSingleTouchListener;

    public interface OnPageTouchListener {
        void isOntouching(boolean isTouching);
    }
    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildViewPager(Context context) {
        super(context);
    }

    /**
     * Intercepting everything sends each gesture, including ones starting on a child view, to
     * onTouchEvent, where taps are detected.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true for a tap so the up event is still reported as consumed.
        boolean onSingleTouch = true;

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if(mPageOntouchListener != null){
                    mPageOntouchListener.isOntouching(true);
                }
                break;
            default:
                if(mPageOntouchListener != null){
                    mPageOntouchListener.isOntouching(false);
                }
                break;
        }

        // Set before the action checks, so on ACTION_UP curP is the release point that the tap
        // test compares with downP.
        curP.x = event.getX();
        curP.y = event.getY();
        Log.e("hlx", "getAction = " + event.getAction());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downP.x = event.getX();
            downP.y = event.getY();
            // 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Renewing the disallow request on every move keeps the parent from taking the gesture
        // partway through a drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveP.x = event.getX();
            moveP.y = event.getY();
            /* 此处的代码是用来防止和父ViewPager的滑动事件冲突的 */
            int totalItem = this.getChildCount();// 取得item总数
            int currentItem = this.getCurrentItem();// 取得当前item下标
            float moveX = moveP.x - curP.x;// 点击移动的位移
            float moveDownX = moveP.x - downP.x;
            Log.i("hlx", "moveP.x = " + moveP.x + "; curP.x = " + curP.x + "; downP.x = " + downP.x + "; offset = " + moveX + "; offsetD = " + moveDownX + "; currentItem = " + currentItem + "; totalItem = " + totalItem);
            getParent().requestDisallowInterceptTouchEvent(true);// 请求父ViewPager不干扰本View的操作
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            // Example: press at (100, 50) and release at (103, 58) gives offsets 3 and 8, both
            // under the limits, so it counts as a tap.
            if(Math.abs(downP.x - curP.x) < 5 && Math.abs(downP.y - curP.y) < 10){
                onSingleTouch();
            }else {
                onSingleTouch = super.onTouchEvent(event);
            }
        }else {
            onSingleTouch = super.onTouchEvent(event);
        }

        return onSingleTouch;
    }

    public void onSingleTouch(){
        if(onSingleTouchListener != null){
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnPageTouchListener(OnPageTouchListener onPageOntouchListener){
        this.mPageOntouchListener = onPageOntouchListener;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener){
        this.onSingleTouchListener = onSingleTouchListener;
    }
}
