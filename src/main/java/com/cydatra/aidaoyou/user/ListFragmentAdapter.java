package com.cydatra.aidaoyou.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over the given fragments; getItem returns the very instances passed in, or, once the pager
 * has shown a page, the fragment it shows: after a recreation, the one the manager restored.
 */
public class ListFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public ListFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.set(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
