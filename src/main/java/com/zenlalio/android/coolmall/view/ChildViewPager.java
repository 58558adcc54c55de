/*
 * A ViewPager that takes every touch and, on down and move, tells its parent not to intercept, so
 * an enclosing scroller cannot take the gesture. It records the press point and the latest point.
 * A release at exactly the press coordinates goes to an optional OnSingleTouchListener; every
 * other event goes to ViewPager's own handling.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager{
  OnSingleTouchListener onSingleTouchListener;
  /**
   * downP is set on ACTION_DOWN, curP on every event and moveP on each move.
   */
  PointF downP = new PointF();
  PointF curP = new PointF();
  PointF moveP = new PointF();
  
  public interface OnSingleTouchListener {
     public void onSingleTouch();
  }

  public ChildViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public ChildViewPager(Context context) {
      super(context);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
      // Intercept every touch event so that it is handled in onTouchEvent
      return true;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
      // curP is updated first, so on ACTION_UP it holds the release point that is compared with
      // downP.
      curP.x = motionEvent.getX();
      curP.y = motionEvent.getY();
      Log.e("hlx", "getAction = "+motionEvent.getAction());
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          downP.x = motionEvent.getX();
          downP.y = motionEvent.getY();
          getParent().requestDisallowInterceptTouchEvent(true);
      }
      
      if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
          moveP.x = motionEvent.getX();
          moveP.y = motionEvent.getY();
          
          // getChildCount counts the page views currently attached, not the adapter's item count.
          int totalItem = this.getChildCount();
          int currentItem = this.getCurrentItem();
          
          float offset = moveP.x - curP.x;
          float offsetD = moveP.x - downP.x;
          
          Log.i("hlx", "moveP.x = "+moveP.x+"; curP.x = "+curP.x+"; downP.x = "+downP.x+"; offset = "+offset+"; offsetD = "+offsetD+"; currentItem = "+
              currentItem+"; totalItem = "+totalItem);

          if (currentItem > totalItem && offsetD < -20) {
              this.setCurrentItem(0, true);
          }
          
          getParent().requestDisallowInterceptTouchEvent(true);
      }
      // a release at the press position counts as a single tap
      if (motionEvent.getAction() == MotionEvent.ACTION_UP && downP.x == curP.x
          && downP.y == curP.y) {
          // The coordinates must match exactly: a press at (100, 50) released at (100, 50) is a
          // tap, but a release at (101, 50) goes to super instead.
          onSingleTouch();
      } else {
          return super.onTouchEvent(motionEvent);
      }
      
      // The tap is consumed here, so ViewPager never sees this ACTION_UP.
      return true;
  }
  
  public void onSingleTouch() {
      // Does nothing when no listener has been set.
      if (onSingleTouchListener != null) {
          onSingleTouchListener.onSingleTouch();
      }
  }
  
  public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
      this.onSingleTouchListener = onSingleTouchListener;
  }
}
