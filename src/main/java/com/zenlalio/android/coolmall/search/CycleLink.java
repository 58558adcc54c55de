/*
 * Keeps the search history as one static list shared by the whole app, capped at seven entries
 * with the newest first. SearchActivity creates the instance in onCreate, and the fragments reach
 * it through getInstance or pThis, so that step has to run before they do. The list itself is
 * static and survives a new instance.
 */
package com.zenlalio.android.coolmall.search;

import java.util.ArrayList;

public class CycleLink {

    public static int size = 0;
    public static Node head = null;
    public static ArrayList<String> records = new ArrayList<String>();
    public static final int max = 7;
    public static CycleLink pThis = null;

    public static CycleLink createInstance() {
        pThis = new CycleLink();
        return pThis;
    }

    public static CycleLink getInstance() {
        return pThis;
    }

    // Keeps at most max search records, newest first; an existing record is moved to the front,
    // and when the list is full the oldest record is dropped before the new one is added
    public ArrayList<String> insert(String element) {
        if (records.size() == 0) {
            records.add(element);
        } else if (records.size() < max) {
            int i = 0;
            for (i = 0; i < records.size(); i++) {
                if (records.get(i).equals(element)) {
                    if (i != 0) {
                        records.remove(i);
                        records.add(0, element);
                    }
                    return records;
                }
            }

            // Reached only when the loop ran past the end without a match; for example, [a, b]
            // plus c gives [c, a, b].
            if (i == records.size()) {
                records.add(0, element);
            }
        } else if (records.size() == max) {
            int j = 0;
            for (j = 0; j < max; j++) {
                if (records.get(j).equals(element)) {
                    if (j != 0) {
                        records.remove(j);
                        records.add(0, element);
                    }
                    return records;
                }
            }

            if (j == max) {
                // Index 6 is the last slot because max is 7, so the oldest entry goes.
                records.remove(6);
                records.add(0, element);
            }
        }

        return records;
    }

    /**
     * Returns null for an index past the end rather than throwing.
     */
    public String requery(int index) {
        if (records.size() > index)
            return records.get(index);
        else
            return null;
    }
}
