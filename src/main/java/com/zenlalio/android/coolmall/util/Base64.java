package com.zenlalio.android.coolmall.util;

import java.nio.charset.Charset;

/**
 * Base64 of text, as the search calls send a keyword: its UTF-8 bytes, on one line and in the
 * URL-safe alphabet, since the value goes into a query string as it is.
 */
public class Base64 {

    public static String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }
}
