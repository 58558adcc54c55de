/*
 * Feeds a FragmentPagerAdapter from a caller-supplied fragment list, so page i shows list item i.
 */
package com.zenlalio.android.coolmall.data;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The adapter class used to show the fragment UI.
 */
public class FragmentDataAdapter extends FragmentPagerAdapter {

	/**
	 * Used as given, not copied, so the caller's later changes to the list show up here.
	 */
	private ArrayList<Fragment> mFgList = null;

	public FragmentDataAdapter(FragmentManager fm, ArrayList<Fragment> fgList) {
		super(fm);
		mFgList = fgList;
	}

	/**
	 * Without a list the adapter reports zero pages.
	 */
	public FragmentDataAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		return (mFgList != null ? mFgList.get(pos) : null);
	}

	@Override
	public int getCount() {
		return (mFgList != null ? mFgList.size() : 0);
	}

	/**
	 * Defers to the base class, which treats every page as unchanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
