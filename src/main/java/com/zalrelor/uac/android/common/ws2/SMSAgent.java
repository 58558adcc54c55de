/*
 * Waits for an incoming text message that carries a verification code and passes the extracted
 * digits to a callback once. recvAuthCode swaps in a new receiver that accepts both the standard
 * SMS broadcast and a vendor broadcast and ignores messages lacking two required keywords. After
 * the first match the receiver unregisters itself, and cancel can unregister it earlier. Both
 * public methods are synchronized around the shared receiver field.
 */
package com.zalrelor.uac.android.common.ws2;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.zalrelor.uac.android.common.util.LOG;

/**
 * <p>短信代理</p>
 *
 */
public class SMSAgent {
	
	private static final String TAG = "SMSAgent";
	
	private Context context = null;
	
	/**
	 * Holds the single registered receiver, or null; registering again replaces it, so only one
	 * listener is active at a time.
	 */
	private SMSReceiver receiver = null;
	
	/**
	 * Constructor
	 * @param context
	 */
	public SMSAgent(Context context){
		this.context = context;
	}
	
	/**
	 * 注册广播，接收验证码短信
	 * @param listener 验证码回调
	 * @return boolean 始终返回true
	 */
	public synchronized boolean recvAuthCode(final OnRecvListener listener){
		// Unregistering the previous receiver first keeps a second call from leaving two receivers
		// live.
		if (receiver != null) {
			LOG.i(TAG, "unregister old receiver, register new");
			context.unregisterReceiver(receiver);
		}
		receiver = new SMSReceiver(){
			@Override
			public void onSMSReceived(String body) {
				// A message missing either keyword is ignored, and the receiver stays registered
				// for the next one.
				if (body == null || !body.contains("酷云") || !body.contains("验证码")) {
					return;
				}
				listener.onReceived(getAuthCode(body));
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		};
		// Only a sender holding the SMS broadcast permission is heard. Android 13 and later also
		// want the receiver marked as exported, since the vendor action comes from another app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, SMSReceiver.getIntentFilter(),
					Manifest.permission.BROADCAST_SMS, null, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, SMSReceiver.getIntentFilter(),
					Manifest.permission.BROADCAST_SMS, null);
		}
		return true;
	}
	
	/**
	 * 取消接收验证码短信，注销广播
	 */
	public synchronized void cancel(){
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * Splits on runs of non-digits and returns the first run of at least four digits, or an empty
	 * string if there is none; "code 12 is 583920" splits into "", "12" and "583920" and yields
	 * "583920".
	 */
	private String getAuthCode(String body){
		String code = "";
		String arr[] = body.split("[^0-9]{1,}");
		for (String str : arr) {
			if (str.length() >= 4) {
				code = str;
				break;
			}
		}
		return code;
	}
	
	//短信接收器
	public static abstract class  SMSReceiver extends BroadcastReceiver{
		
		
		//android标准短信广播
		private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
		//厂商短信广播
		private static final String CP_ACTION = "com.zenlalio.mms.NEW_MESSAGE_EXTERNAL";
		
		public SMSReceiver(){}
		
		/**
		 * Builds a new filter on each call that matches both the standard and the vendor action.
		 */
		public static IntentFilter getIntentFilter(){
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION);
			filter.addAction(CP_ACTION);
			return filter;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action != null){
				if(ACTION.equals(action)) {
					Bundle extras = intent.getExtras();  
					// Each pdu is one part of a message that may have several parts; their bodies
					// are joined in order before the callback sees them.
					Object[] obj = (Object[]) extras.get("pdus");
					SmsMessage[] message = new SmsMessage[obj.length]; 
					for (int i = 0; i < obj.length; i++) {
						message[i] = SmsMessage.createFromPdu((byte[])obj[i]);
					}
					StringBuffer sb = new StringBuffer();
					for(SmsMessage sms : message){
						sb.append(sms.getDisplayMessageBody());
					}
					onSMSReceived(sb.toString());
				}else if(CP_ACTION.equals(action)){
					// The vendor broadcast carries the text directly in a body extra, which may be
					// null; the callback in recvAuthCode ignores null.
					String msg = intent.getStringExtra("body");
					onSMSReceived(msg);
				}
			}
		}
		
		public abstract void onSMSReceived(String body);
	}
	
	//事件回调监听
	public interface OnRecvListener{
		/**
		 * 回调已经获取到的验证码
		 * @param authCode 验证码
		 */
		void onReceived(String authCode);
	}
}
