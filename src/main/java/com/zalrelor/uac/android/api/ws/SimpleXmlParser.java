/*
 * Reads an XML string with an XmlPullParser and flattens elements the caller names into Bundles,
 * keyed by child element name with the child's text as value. getBundle returns the first matching
 * element and getBundleList returns every match in document order. Both hand the parser, placed on
 * the matching start tag, to the private helper, which reads events up to that element's end tag.
 * Each public call parses the stored string from the start, and parse errors are logged rather
 * than thrown.
 */
package com.zalrelor.uac.android.api.ws;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SimpleXmlParser {

    private static final String TAG = "SimpleXmlParser";
    private String xml = null;

    public SimpleXmlParser(String xml) {
        super();
        this.xml = xml;
    }

    /**
     * Returns null when no element named node exists or parsing fails before one is found;
     * otherwise it stops at the first match and reads no further.
     */
    public Bundle getBundle(String node) {
        Bundle bundle = null;
        StringReader stream = null;
        try {
            stream = new StringReader(xml);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream);
            int event = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != event) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (!parser.getName().equals(node))
                        break;
                    bundle = getBundle(parser, node);
                    return bundle;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "[node:" + node + "][xml:" + xml + "] pull bundle failed(Exception)", e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return bundle;
    }

    /**
     * Always returns a list, empty when nothing matches; after a parse error it holds the bundles
     * collected before the error.
     */
    public List<Bundle> getBundleList(String node) {
        List<Bundle> list = new ArrayList<Bundle>();
        StringReader stream = null;
        try {
            stream = new StringReader(xml);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream);
            int event = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != event) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals(node))
                        list.add(getBundle(parser, node));
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "[node:" + node + "][xml:" + xml + "] pull bundle list failed(Exception)", e);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return list;
    }

    /**
     * Stores a pair only when a start tag, its text and a matching end tag come in that order. For
     * example, <User><Name>Al</Name><Age>3</Age></User> yields Name=Al and Age=3. An empty element
     * produces no text event and is skipped. A child with children of its own adds its leaf
     * children but not itself. A repeated name keeps the last value.
     */
    private Bundle getBundle(XmlPullParser parser, String node) throws XmlPullParserException, IOException {
        Bundle bundle = new Bundle();
        String key = null, value = null;
        int event = parser.next();
        boolean end = false;
        while (!end && XmlPullParser.END_DOCUMENT != event) {
            switch (event) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                key = parser.getName();
                value = null;
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equals(node)) {
                    end = true;
                } else if (key != null && value != null && key.equals(parser.getName())) {
                    bundle.putString(key, value);
                }
                key = value = null;
                break;
            case XmlPullParser.TEXT:
                value = parser.getText();
                break;
            default:
                break;
            }
            // Not advancing once the end tag is reached leaves the parser there for the caller's
            // own next call.
            if (!end)
                event = parser.next();
        }
        return bundle;
    }
}
