/*
 * Stacks a hidden header, the layout's own list child and a footer in a vertical column, and moves
 * all three together by changing only the header's top margin. A drag that starts with the list at
 * its top or bottom is taken over in onInterceptTouchEvent, and onTouchEvent shifts the margin by
 * half of each move. On release, the view either holds the header or footer in view and calls its
 * listener, or returns to the idle margin. mState ties these steps together: only IDLE lets a new
 * pull start, and REFRESHING lasts until the owner calls a complete method, which runs reset.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;

/**
 * Wraps a list (its one child in the layout: a ListView, GridView or RecyclerView) with a header above it and a footer below it, both
 * hidden. Pulling the list down from its top shows the header, and letting go past its height
 * asks for a refresh; pulling it up from its bottom shows the footer and asks for more. Each stays
 * in view until the owner calls onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * The listener receives this view, and a complete method must follow, or the state stays
     * REFRESHING and no new pull starts.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Only one of these holds at a time: IDLE waits for a pull, PULL_DOWN and PULL_UP follow the
     * finger, and REFRESHING holds the header or footer in view.
     */
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;

    private View mHeaderView;
    private View mFooterView;
    private TextView mHeaderText;
    private TextView mFooterText;
    private ProgressBar mHeaderProgress;
    private ProgressBar mFooterProgress;
    private View mListView;
    /**
     * Natural heights measured once in onFinishInflate; the margin bounds used by release and
     * reset are derived from them.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private int mState = IDLE;
    private int mLastY;
    private final int mTouchSlop;
    private boolean mEnablePullTorefresh = true;
    private boolean mEnablePullLoadMoreDataStatus = true;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching; they are added only in onFinishInflate, once the layout's
        // own child exists.
        mHeaderView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        mFooterView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is inserted at index 0, which would otherwise make the header
        // child 0.
        mListView = getChildAt(0);
        addView(mHeaderView, 0);
        addView(mFooterView);
        // Measured with unspecified specs to get their natural heights before any layout pass.
        measureView(mHeaderView);
        measureView(mFooterView);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mFooterHeight = mFooterView.getMeasuredHeight();
        // A margin of minus the header's height places the header just above the top edge, out of
        // view.
        setHeaderTopMargin(-mHeaderHeight);
    }

    private void measureView(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /** The list takes the height the header and footer leave it, so the footer sits below it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mListView != null) {
            // Giving the list the full height of this view keeps it as tall as the view whatever
            // the header's margin, so at the idle margin the footer lies just past the bottom
            // edge.
            mListView.getLayoutParams().height = MeasureSpec.getSize(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && mState == IDLE) {
            int dy = y - mLastY;
            // A downward move past the slop with nothing above the list's content starts a
            // pull-down, and an upward one with nothing below starts a pull-up. mLastY stays at
            // the down point, so the first move handled in onTouchEvent also counts the slop
            // distance.
            if (dy > mTouchSlop && mEnablePullTorefresh && isListAtTop()) {
                mState = PULL_DOWN;
            } else if (dy < -mTouchSlop && mEnablePullLoadMoreDataStatus && isListAtBottom()) {
                mState = PULL_UP;
            }
            // Returning true takes the rest of the gesture away from the list.
            return mState != IDLE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == PULL_DOWN || mState == PULL_UP) {
                    // Each move shifts the margin by half the finger's movement; upward moves make
                    // it more negative, which brings the footer into view. Moves during REFRESHING
                    // change nothing.
                    setHeaderTopMargin(getHeaderTopMargin() + (y - mLastY) / 2);
                    mLastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a lift: release decides from the margin reached.
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        int margin = getHeaderTopMargin();
        // With a 60 px header and a 50 px footer, a pull-down refreshes once the margin reaches 0
        // (120 px of finger travel from the idle -60), and a pull-up loads once it reaches -110
        // (100 px of travel). The margin is then pinned there, so the header or footer stays fully
        // shown.
        if (mState == PULL_DOWN && margin >= 0 && mOnHeaderRefreshListener != null) {
            mState = REFRESHING;
            setHeaderTopMargin(0);
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        } else if (mState == PULL_UP && margin <= -mHeaderHeight - mFooterHeight && mOnFooterRefreshListener != null) {
            mState = REFRESHING;
            setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
            mOnFooterRefreshListener.onFooterRefresh(this);
        } else if (mState != REFRESHING) {
            reset();
        }
    }

    private void reset() {
        mState = IDLE;
        // Restores the idle margin, hides both progress bars and resets both hint texts, whichever
        // end was active.
        setHeaderTopMargin(-mHeaderHeight);
        mHeaderProgress.setVisibility(View.GONE);
        mFooterProgress.setVisibility(View.GONE);
        mHeaderText.setText(R.string.pull_to_refresh_pull_label);
        mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
    }

    private boolean isListAtTop() {
        // canScrollVertically(-1) is false once nothing lies above the visible content; with no
        // list child both checks report false, so no pull starts.
        return mListView != null && !mListView.canScrollVertically(-1);
    }

    private boolean isListAtBottom() {
        return mListView != null && !mListView.canScrollVertically(1);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = margin;
        mHeaderView.setLayoutParams(params);
    }

    public void onHeaderRefreshComplete() {
        // Both complete methods run the same reset, so either one also ends a refresh started at
        // the other end.
        reset();
    }

    public void onFooterRefreshComplete() {
        reset();
    }

    public void setEnablePullTorefresh(boolean enable) {
        mEnablePullTorefresh = enable;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        mEnablePullLoadMoreDataStatus = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void setHeaderChildViewBackground(int colorId) {
        mHeaderView.setBackgroundResource(colorId);
    }

    public void setFooterViewBackground(int colorId) {
        mFooterView.setBackgroundResource(colorId);
    }
}
