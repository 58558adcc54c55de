/*
 * Hosts a single GoodsMoreFragment under a title taken from the launching intent, passing it the
 * brand request address under the key "req_url". The back control finishes the screen.
 */
package com.zenlalio.android.coolmall.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlalio.android.coolmall.R;
import com.zenlalio.android.coolmall.fragment.GoodsMoreFragment;
import com.zenlalio.android.coolmall.util.ConfigValue;

/**
 * The more-brands page, opened from the orders page with the extra "title": a GoodsMoreFragment
 * over the brands of the mall API.
 */
public class GoodsMoreActivity extends CoolMallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.goods_more_activity_layout);
        setScreenTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.click_back_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the fragment it had, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("req_url", ConfigValue.REQUEST_BRAND_URL);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.more_parent_layout, GoodsMoreFragment.newInstance(args))
                    .commit();
        }
    }
}
