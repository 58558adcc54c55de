package com.zenlalio.android.coolmall.base;

import com.zenlalio.android.coolmall.activity.CoolMallBaseActivity;

/**
 * Adds no members to CoolMallBaseActivity; it is only a shared supertype.
 */
public class BaseMvpActivity extends CoolMallBaseActivity{
}
