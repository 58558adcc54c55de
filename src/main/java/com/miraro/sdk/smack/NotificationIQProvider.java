/*
 * Parses a notification IQ by pulling events until the closing notification tag. It sets id and
 * apiKey from their element text. It reads the message element's text as a JSON object and turns
 * each key into a string attribute.
 */
package com.miraro.sdk.smack;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class NotificationIQProvider implements IQProvider{

	private static final String LOGTAG = "AndroidPush";

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notificationIQ=new NotificationIQ();
		boolean done = false;
		
		while (!done) {
			// Tags other than id, apiKey and message are passed over; nextText leaves the parser
			// on each element's end tag.
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				if ("id".equals(parser.getName())) {
					notificationIQ.setId(parser.nextText());
				}else if("apiKey".equals(parser.getName())){
					notificationIQ.setApiKey(parser.nextText());
				}else if("message".equals(parser.getName())){
					String message = parser.nextText();
					
					if (!TextUtils.isEmpty(message)) {
						JSONObject json = NBSJSONObjectInstrumentation.init(message);
						for (Iterator<String> i = json.keys(); i.hasNext();) {
							String key = i.next();
							// A message such as {"pushId":"7","msgType":"1"} adds two attributes.
							String value = json.getString(key);

							notificationIQ.addAttribute(key, value);
						}
					}
				}

			}else if (eventType == XmlPullParser.END_TAG) {
	            if ("notification".equals(parser.getName())) {
	                done = true;
	            }
	        }
		}
		
		return notificationIQ;
	}

}
