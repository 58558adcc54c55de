package com.zenlalio.android.coolmall.base;

import com.zenlalio.android.coolmall.activity.BaseActivity;

/**
 * Adds no members to BaseActivity; it is only a shared supertype.
 */
public class BaseMvpActivity extends BaseActivity{
}
