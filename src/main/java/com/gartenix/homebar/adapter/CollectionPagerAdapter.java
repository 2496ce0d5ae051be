package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 收藏页的适配器
 * <p>
 * One page per fragment of the list, in its order (works, then goods).
 */
public class CollectionPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public CollectionPagerAdapter(FragmentManager fm, Context context, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Pages come from the list in its order, one fragment per position.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
