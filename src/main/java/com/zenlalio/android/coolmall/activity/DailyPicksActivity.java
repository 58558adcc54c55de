package com.zenlalio.android.coolmall.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.fragment.DailyPicksFragment;

/**
 * The daily picks page, opened from the home feed's picks card and from a push: the extra "url" is
 * the address of the picks, "title" the page's title.
 */
public class DailyPicksActivity extends CoolMallBaseActivity implements DailyPicksFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_daily_picks);
        setScreenTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.click_back_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_content, DailyPicksFragment.newInstance(getIntent().getStringExtra("url")))
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
