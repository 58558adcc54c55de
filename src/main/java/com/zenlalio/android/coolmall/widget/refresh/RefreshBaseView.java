/*
 * Wraps a scrolling view T in a SwipeRefreshLayout and adds a footer for pull-up loading. A
 * pull-down reaches onRefresh through SwipeRefreshLayout, and onRefresh forwards it to the typed
 * OnRefreshListener. Subclasses set the pull-up flag and call onPullUpToRefresh themselves.
 * OnRefreshComplete then either updates the footer and clears the flag, or stops the spinner. The
 * footer methods act only after getFooterLayout has run, because footerView stays null until then.
 */
package com.zenlalio.android.coolmall.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.zenlalio.android.coolmall.R;

/**
 * Description: 封装SwipeRefreshLayout方便列表的刷新
 */
public abstract class RefreshBaseView<T extends View> extends SwipeRefreshLayout
        implements SwipeRefreshLayout.OnRefreshListener, ISwipeRefresh {

    //是否开启上拉刷新
    private boolean isPullToUpRefresh = false;
    protected OnRefreshListener<T> mOnRefreshListener;
    private boolean isPullEnable = true;


    private IFooterRefresh footerView;

    public RefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.google_blue, R.color.google_green,
                R.color.google_red, R.color.google_yellow);
    }

	public RefreshBaseView(Context context) {
		this(context, null);
	}

    /**
     * Stores the typed listener and registers this view as SwipeRefreshLayout's own listener; that
     * call resolves to the superclass overload, so there is no recursion.
     */
    public void setOnRefreshListener(final OnRefreshListener<T> onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
        setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        if (this.mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh(this);
        }
    }

    protected abstract T getContainer();

	/**
	 * Creates and stores the footer; a second call replaces the stored footer with a new one.
	 */
	protected View getFooterLayout(Context context) {
		footerView = new RefreshFooterView(context);
		return (View) footerView;
	}

	/**
	 * 修改footer视图的状态
	 * @param state
	 */
	protected void OnFooterRefreshComplete(int state) {
		if (footerView != null) {
			// 刷新完成后，一定不是上拉刷新了
			setPullToUpRefresh(false);
			footerView.change(state);
		}
	}

    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(final RefreshBaseView<V> baseView);

        void onPullUpToRefresh(final RefreshBaseView<V> baseView);
    }

    public boolean isRefreshEnabled() {
        return isPullEnable;
    }

    public void setPullEnable(boolean isPullEnable) {
        this.isPullEnable = isPullEnable;
    }

    @Override
    public void OnRefreshComplete(int state) {
        // A pull-up in progress ends by setting the footer state and turning isPullEnable off, so
        // isRefreshEnabled reports false until reset() runs; otherwise the pull-down spinner is
        // stopped.
        if (isPullToUpRefresh()) {
            OnFooterRefreshComplete(state);
            setPullEnable(false);
            // 刷新完成后一定不是上拉刷新了
            setPullToUpRefresh(false);
        } else {
            setRefreshing(false);
        }
    }

    public void setPullToUpRefresh(boolean isPullToUpRefresh) {
        this.isPullToUpRefresh = isPullToUpRefresh;
    }

    @Override
    public boolean isPullToUpRefresh() {
        return isPullToUpRefresh;
    }

	@Override
	public void reset() {
		// Does nothing while no footer exists, so the flags are left as they are in that case.
		if (footerView != null) {
			footerView.change(IPullToRefresh.GONE);
			setPullEnable(true);
			setPullToUpRefresh(false);
		}
	}

}
