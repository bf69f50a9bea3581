/*
 * Pages a ViewPager through the intro layouts listed in GUIDE_LAYOUTS, one fragment per layout.
 * startLogin marks the first launch done, opens LoginActivity and closes this screen.
 */
package com.torbebex.tyisa.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbebex.tyisa.R;
import com.torbebex.tyisa.uitl.SharedPreferencesUtil;

/**
 * 首次启动的引导页：三页介绍，最后一页进入登录
 */
public class GuideActivity extends FragmentActivity {

	/**
	 * Page order and count come from this array; getCount returns its length.
	 */
	private static final int[] GUIDE_LAYOUTS = {R.layout.activity_guide_fragment,
			R.layout.activity_guide_fragment02, R.layout.activity_guide_fragment_main03};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				GuideFragment fragment = new GuideFragment();
				Bundle args = new Bundle();
				// The layout id travels in the arguments bundle, which is kept when the framework
				// recreates the fragment, so the static nested fragment needs no constructor
				// argument.
				args.putInt("layout", GUIDE_LAYOUTS[position]);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return GUIDE_LAYOUTS.length;
			}
		});
	}

	/**
	 * 引导结束：记录已启动，进入登录页
	 */
	public void startLogin(View view) {
		// The flag is stored before navigating; finish() takes the guide off the back stack, so
		// Back does not return to it.
		SharedPreferencesUtil.setLauched(true);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	public static class GuideFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(getArguments().getInt("layout"), container, false);
		}
	}
}
