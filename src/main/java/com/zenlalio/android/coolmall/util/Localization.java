/*
 * Contract for looking up drawables and strings by id and for formatting a time value as time or
 * date text.
 */
package com.zenlalio.android.coolmall.util;

public interface Localization {
    int getDrawable(String id);
    String getLanguage(String id);
    String getTime(long time);
    String getDate(long time);    
}
