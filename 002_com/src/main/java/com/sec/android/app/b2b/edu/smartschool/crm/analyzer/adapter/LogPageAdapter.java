package com.sec.android.app.b2b.edu.smartschool.crm.analyzer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the analyzer's network tab: one page per fragment, in list order.
 */
public class LogPageAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> mFragments;

	public LogPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
