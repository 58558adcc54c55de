/*
 * Keeps a most-recent-first list of at most seven distinct strings in static fields, so every
 * instance and every createInstance call share one list. insert adds an element or moves it to the
 * front and evicts the oldest entry when the list is full, and requery reads an entry by position.
 */
package com.zenlalio.android.coolmall.util;

import java.util.ArrayList;

public class CycleLink {
	public static final int max = 7;
	public static Node head = null;
	public static CycleLink pThis = null;
	public static int size = 0;
	public static ArrayList<String> records = new ArrayList<String>();

	public static CycleLink createInstance() {
		pThis = new CycleLink();
		return pThis;

	}

	public static CycleLink getInstance() {
		return pThis;
	}

	/**
	 * Example: [a, b, c] with c inserted becomes [c, a, b]; a full list given a new x drops its
	 * last entry and puts x first. An element already first leaves the list unchanged.
	 */
	public ArrayList<String> insert(String element) {
		if (records.size() == 0) {
			records.add(element);
		} else if (records.size() < max) {

			int i;
			for (i = 0; i < records.size(); i++) {
				if (records.get(i).equals(element)) {
					if (i != 0) {
						records.remove(i);
						records.add(0, element);
					}
					break;
				}
			}
			if (i == records.size()) {
				records.add(0, element);
			}

		} else if (records.size() == max) {

			int i;
			for (i = 0; i < max; i++) {
				if (records.get(i).equals(element)) {
					if (i != 0) {
						records.remove(i);
						records.add(0, element);
					}
					break;
				}
			}
			if (i == max) {
				records.remove(max - 1);
				records.add(0, element);
			}

		}
		return records;

	}

	/**
	 * Returns null for an index at or beyond the current size.
	 */
	public String requery(int location) {
		if (records.size() > location) {
			return records.get(location);
		} else
			return null;
	}
}
