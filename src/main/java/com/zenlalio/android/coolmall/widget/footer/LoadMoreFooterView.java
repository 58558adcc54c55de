/*
 * Shows at most one of three child views from the inflated layout, chosen by a Status, and hides
 * the rest. canLoadMore reads the same status, so whoever loads more must set it to LOADING before
 * a load and to GONE, ERROR or THE_END after.
 */
package com.zenlalio.android.coolmall.widget.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlalio.android.coolmall.R;

/**
 * The footer of an IRecyclerView: nothing, loading, an error or the end of the list. More may be
 * loaded while it shows nothing or an error.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private Status mStatus;
    private final View mLoadingView;
    private final View mErrorView;
    private final View mTheEndView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_irecyclerview_load_more_footer_view, this, true);
        mLoadingView = findViewById(R.id.loadingView);
        mErrorView = findViewById(R.id.errorView);
        mTheEndView = findViewById(R.id.theEndView);
        // Starts at GONE, which also sets mStatus. Without this call mStatus would be null and
        // canLoadMore would say no until the first setStatus.
        setStatus(Status.GONE);
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
        // The three flags are set together on each call, so no two children are ever visible at
        // once. For GONE all three hide, but the footer view itself stays visible.
        mLoadingView.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(status == Status.ERROR ? VISIBLE : GONE);
        mTheEndView.setVisibility(status == Status.THE_END ? VISIBLE : GONE);
    }

    public boolean canLoadMore() {
        // LOADING blocks a second request while one is running. THE_END blocks every later request
        // until the status is set back.
        return mStatus == Status.GONE || mStatus == Status.ERROR;
    }
}
