package com.miraro.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Like IntentService, it hands each start intent, one at a time, to onHandleIntent on its own
 * thread; unlike it, it does not stop when the queue is empty. Its services keep their state
 * between intents (a check, then the dialog, then the download) and stop themselves.
 */
public abstract class IntentService2 extends Service {
	private final String name;
	private volatile Looper looper;
	private volatile Handler handler;

	public IntentService2(String name) {
		this.name = name;
	}

	protected abstract void onHandleIntent(Intent intent);

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("IntentService2[" + name + "]");
		thread.start();
		looper = thread.getLooper();
		handler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				onHandleIntent((Intent) msg.obj);
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.sendMessage(handler.obtainMessage(startId, intent));
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		looper.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
