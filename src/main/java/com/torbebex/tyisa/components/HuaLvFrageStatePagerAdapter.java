/*
 * Serves pages by index from a caller-supplied fragment list; FragmentStatePagerAdapter saves and
 * destroys the state of off-screen fragments while the list keeps the instances.
 */
package com.torbebex.tyisa.components;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 主界面各页的 adapter：第 i 页是 fragment 列表中的第 i 个
 */
public class HuaLvFrageStatePagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> mFragmentList;

	public HuaLvFrageStatePagerAdapter(FragmentManager fm, List<Fragment> fragmentList, ViewPager viewPager) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// Position must fall within the list size that getCount reports; an out-of-range index
		// throws.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
