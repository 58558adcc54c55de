/*
 * Reads parser events until the closing notification tag and fills one NotifyMessageIQ. id and
 * apiKey are kept as text. Each basicMsg, superMsg or action element holds a JSON object whose
 * keys go into the matching field map.
 */
package com.miraro.sdk.smack;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.Iterator;

/**
 * Parses the newer notification format: id, apiKey and a message holding the basicMsg, superMsg
 * and action JSON objects.
 */
public class NotifyMessageIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotifyMessageIQ iq = new NotifyMessageIQ();
		boolean done = false;
		// Tags are matched by name at any depth. The loop ends only at an end tag named
		// notification.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					iq.setId(parser.nextText());
				} else if ("apiKey".equals(name)) {
					iq.setApiKey(parser.nextText());
				} else if ("basicMsg".equals(name) || "superMsg".equals(name) || "action".equals(name)) {
					// nextText consumes the element through its end tag. Empty text adds no
					// fields.
					String text = parser.nextText();
					if (!TextUtils.isEmpty(text)) {
						// A parse failure of the JSON text propagates out of parseIQ.
						JSONObject json = NBSJSONObjectInstrumentation.init(text);
						for (Iterator<String> i = json.keys(); i.hasNext();) {
							String key = i.next();
							if ("basicMsg".equals(name)) {
								iq.addBasicField(key, json.getString(key));
							} else if ("superMsg".equals(name)) {
								iq.addSuperField(key, json.getString(key));
							} else {
								iq.addActionField(key, json.getString(key));
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG && "notification".equals(parser.getName())) {
				done = true;
			}
		}
		return iq;
	}
}
