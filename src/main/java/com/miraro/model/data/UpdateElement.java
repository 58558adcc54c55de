/*
 * Collects name/value fields in insertion order and writes them out as one XML element per line.
 */
package com.miraro.model.data;

import java.util.ArrayList;

public class UpdateElement {
    protected ArrayList<UpdateField> mFields = new ArrayList<UpdateField>();

    public UpdateElement() {
    }

    public void clear() {
        mFields.clear();
    }

    public void addField(String key, String value) {
        final UpdateField field = new UpdateField(key, value);
        mFields.add(field);
    }

    /**
     * Returns null rather than an empty string when no field was added. Otherwise each field ends
     * with a newline, so two fields give two lines.
     */
    public String writeToString() {
        if (mFields.size() == 0) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (UpdateField field : mFields) {
            sb.append(field.toString());
            sb.append("\n");
        }

        return sb.toString();
    }
}
