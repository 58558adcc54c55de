package com.zalrelor.uac.android.api.user;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;

/**
 * The signed-in user's details from the open API.
 */
public interface UserInfo {

	int getBasicUserInfo(OnUserInfoListener listener);

	int getDetailUserInfo(OnUserInfoListener listener);

	interface OnUserInfoListener {
		void onResult(Bundle userInfo);

		void onError(ErrInfo errInfo);
	}
}
