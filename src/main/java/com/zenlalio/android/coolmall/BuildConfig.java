package com.zenlalio.android.coolmall;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
