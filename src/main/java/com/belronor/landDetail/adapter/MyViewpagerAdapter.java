/*
 * Pager adapter over a fragment list that the caller supplies: page i shows fragments.get(i), and
 * the page count is the list size.
 */
package com.belronor.landDetail.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 横屏课程页右侧的翻页：每页是列表里的一个 Fragment
 */
public class MyViewpagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public MyViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		// Only the visible page is resumed; the other pages are held at started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		// Keeps the caller's list object itself, so later changes to that list show only after
		// notifyDataSetChanged.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
