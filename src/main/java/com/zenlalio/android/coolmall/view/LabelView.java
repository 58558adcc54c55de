/*
 * Shows hot words as coloured TextView labels. setLabels builds one label per word and resets
 * placement, so the next layout pass puts them in rows. While attached, unless is_static is set, a
 * step posted every 40 ms moves each label by its speed times its direction and turns it back at
 * the view's edges. Later layout passes keep the places the labels have drifted to unless the
 * view's size changes. Colours and speeds are picked by label index, cycling through their arrays.
 */
package com.zenlalio.android.coolmall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlalio.android.coolmall.R;

/**
 * Hot words as coloured labels. They are laid out in rows, then drift at their own speeds (pixels
 * per step, from setSpeeds) and bounce off the edges, unless the is_static attribute is set. A tap
 * on a label reports its index and word.
 */
public class LabelView extends ViewGroup {

    public interface OnLabelItemClickListener {
        void onItemClick(int position, String text);
    }

    private static final long STEP_MS = 40;

    private final boolean mIsStatic;
    private int[] mColors = new int[] { 0xffffffff };
    private int[][] mSpeeds = new int[][] { { 0, 0 } };
    /**
     * One {x, y} pair of signs per label, each 1 or -1; setLabels sizes it to the label count, and
     * move reads it by child index.
     */
    private int[][] mDirections = new int[0][];
    private OnLabelItemClickListener mListener;
    private boolean mPlaced;

    /**
     * Reposts itself, so once started the drift runs every STEP_MS until onDetachedFromWindow
     * removes it.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            move();
            postDelayed(this, STEP_MS);
        }
    };

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        mIsStatic = a.getBoolean(R.styleable.LabelView_is_static, false);
        a.recycle();
    }

    public void setLabels(String[] labels) {
        removeAllViews();
        mDirections = new int[labels.length][];
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setText(labels[i]);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xff212121);
            label.setPadding(padding, padding / 2, padding, padding / 2);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, label.getText().toString());
                    }
                }
            });
            // Every label starts out moving right and down.
            mDirections[i] = new int[] { 1, 1 };
            addView(label);
        }
        applyColors();
        // Makes the next layout pass place the new labels in rows instead of keeping old
        // positions.
        mPlaced = false;
        requestLayout();
    }

    public void setColorSchema(int[] colors) {
        mColors = colors;
        applyColors();
    }

    public void setSpeeds(int[][] speeds) {
        mSpeeds = speeds;
    }

    public void setOnLabelItemClickListener(OnLabelItemClickListener listener) {
        mListener = listener;
    }

    private void applyColors() {
        for (int i = 0; i < getChildCount(); i++) {
            // Colours cycle by index: with three colours, label 4 gets colour 1 (4 % 3).
            getChildAt(i).setBackgroundColor(mColors[i % mColors.length]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps only when the row already holds a label, so a label wider than the view gets a
            // row of its own. With width 300 and labels 120 wide, the third starts at x = 240, 240
            // + 120 > 300, so it opens a second row.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The wanted height is the sum of the row heights, which resolveSize fits to the parent's
        // spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    /** Rows at first; after that each label keeps the place its drift has taken it to. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > r - l) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // Without this, each layout pass would snap drifted labels back into their rows; a
            // size change still puts them back in rows.
            if (mPlaced && !changed) {
                child.layout(child.getLeft(), child.getTop(), child.getLeft() + w, child.getTop() + h);
            } else {
                child.layout(x, y, x + w, y + h);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        mPlaced = true;
    }

    private void move() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Speeds cycle like colours; the default {0, 0} leaves every label still.
            int[] speed = mSpeeds[i % mSpeeds.length];
            int[] direction = mDirections[i];
            int dx = speed[0] * direction[0];
            int dy = speed[1] * direction[1];
            // When a step would cross an edge, the direction flips and the label moves the other
            // way this step: at left 5 with speed 8 and direction -1, 5 - 8 < 0, so the direction
            // becomes 1 and dx becomes 8.
            if (child.getLeft() + dx < 0 || child.getRight() + dx > getWidth()) {
                direction[0] = -direction[0];
                dx = -dx;
            }
            if (child.getTop() + dy < 0 || child.getBottom() + dy > getHeight()) {
                direction[1] = -direction[1];
                dy = -dy;
            }
            child.offsetLeftAndRight(dx);
            child.offsetTopAndBottom(dy);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsStatic) {
            // Reattaching posts the step again; detaching removes it, so only an attached view
            // drifts.
            postDelayed(mStep, STEP_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }
}
