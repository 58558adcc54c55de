/*
 * Gives subclasses a two-part screen. onCreate installs the base layout, keeps its title and
 * content containers, and fills the title with the common title layout. Subclasses must call
 * super.onCreate before setBaseContentView or setScreenTitle, since both containers are null until
 * then.
 */
package com.zenlalio.android.coolmall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalio.android.coolmall.R;

/**
 * The base of the app's screens: a title bar (common_title_layout unless the screen sets its own)
 * above the screen's content.
 */
public class CoolMallBaseActivity extends FragmentActivity {

    private ViewGroup mTitleContainer;

    private ViewGroup mContentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_layout);
        mTitleContainer = (ViewGroup) findViewById(R.id.base_title_container);
        mContentContainer = (ViewGroup) findViewById(R.id.base_content_view_container);
        setBaseTitleView(R.layout.common_title_layout);
    }

    /**
     * Removes any earlier title first, so calling again replaces it rather than stacking another.
     * Attach is true, so the inflated view goes straight into the container.
     */
    public void setBaseTitleView(int layoutId) {
        mTitleContainer.removeAllViews();
        getLayoutInflater().inflate(layoutId, mTitleContainer, true);
    }

    public void setBaseContentView(int layoutId) {
        mContentContainer.removeAllViews();
        getLayoutInflater().inflate(layoutId, mContentContainer, true);
    }

    public View findTitleContainer() {
        return mTitleContainer;
    }

    /**
     * Searches only the title container, so a title layout without title_name leaves the call with
     * no effect.
     */
    public void setScreenTitle(String title) {
        TextView titleView = (TextView) mTitleContainer.findViewById(R.id.title_name);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Tells that the network is not available.
     */
    public void showToast() {
        Toast.makeText(this, R.string.no_net_work, Toast.LENGTH_SHORT).show();
    }
}
