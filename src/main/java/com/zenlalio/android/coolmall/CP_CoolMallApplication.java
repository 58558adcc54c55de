/*
 * Keeps the running Application in a static field set by onCreate, so getInstance returns null
 * before onCreate runs.
 */
package com.zenlalio.android.coolmall;

import android.app.Application;

public class CP_CoolMallApplication extends Application {
	private static CP_CoolMallApplication instance = null;

	public static CP_CoolMallApplication getInstance() {
		return instance;
	}
	
    @Override
    public void onCreate() {
    	instance = this;
    }
}
