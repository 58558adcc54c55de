/*
 * Wraps a non-empty value in a CDATA section at construction and renders name and value as one XML
 * element; a null or empty value gives an empty element.
 */
package com.miraro.model.data;

import android.text.TextUtils;

public class UpdateField {
    String name;
    String value;

    public UpdateField(String name, String value) {
        this.name = name;
        if (TextUtils.isEmpty(value)) {
            this.value = "";
        } else {
            this.value = "<![CDATA[" + value + "]]>";
        }
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(value)) {
            return "<" + name + "></" + name + ">";
        } else {
            return "<" + name + ">" + value + "</" + name + ">";
        }
    }
}
