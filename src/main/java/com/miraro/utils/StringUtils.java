/*
 * Small static string helpers: compress and Base64-encode a string and reverse it, strip newlines,
 * tabs and carriage returns, URL-encode with a chosen charset, and take the last path segment of a
 * URL.
 */
package com.miraro.utils;

import android.text.TextUtils;

import download.session.SessionUtils;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static String enCode(String src) {
        // The string is deflated by SessionUtils, and the bytes are then Base64-encoded; deCode
        // reverses both steps in the opposite order.
        byte[] buf = new SessionUtils().deflater(src).getData();
        return new String(Base64.encodeBase64(buf));
    }

    public static String deCode(String src) {
        byte[] buf = Base64.decodeBase64(src.getBytes());
        return new SessionUtils().inflater(buf);
    }

    /**
     * 刪除字符串中特殊符號.
     */
    public static String deleteSpecialChar(String str) {
        if (TextUtils.isEmpty(str))
            return "";

        // Only newline, tab and carriage return are removed; other characters stay.
        str = str.replace("\n", "");
        str = str.replace("\t", "");
        str = str.replace("\r", "");

        return str;
    }

    public static String urlEncode(final String text, String encoding) {
        String encodeText = null;
        try {
            encodeText = URLEncoder.encode(text, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(System.out);
        }
        return encodeText;
    }

    public static String parserFileName(final String url) {
        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            int pos = url.lastIndexOf("/");
            if (pos > 0)
                fileName = url.substring(pos + 1, url.length());
        }

        return fileName;
    }
}
