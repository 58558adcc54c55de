package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.content.Intent;

/**
 * What a game gets from getGameAssistApi. The game-assist screens (GameAssistContentActivity)
 * use it to tell the app that the user signed out there to switch accounts: the SDK's
 * "com.zalrelor.uac.LOGOUT" broadcast, which the app's own screens listen for.
 */
public class GameAssistApi {

	public static void noticeSwitchAccountListen(Context context) {
		context.sendBroadcast(new Intent("com.zalrelor.uac.LOGOUT"));
	}
}
