package com.obvifen.zhengmeban.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.homepage.OneFragmentUsingGridView;
import com.obvifen.zhengmeban.livestreaming.TwoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the home tab and the live tab in a ViewPager, with a tab bar below that
 * switches them and marks the current one.
 */
public class MainFragmentActivity extends FragmentActivity {
	ViewPager viewPager;
	TextView zhuyeText, zhiboText;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_fragment);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		zhuyeText = (TextView) findViewById(R.id.m_zhuye_text);
		zhiboText = (TextView) findViewById(R.id.m_zhibo_text);

		// The home tab gets this pager so its banners can keep the pager from taking their swipes.
		fragments.add(new OneFragmentUsingGridView(viewPager));
		fragments.add(new TwoFragment());
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentTab(position);
			}
		});
		findViewById(R.id.m_zhuye).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		findViewById(R.id.m_zhibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		setCurrentTab(0);
	}

	/**
	 * The current tab's text is shown in text_color, the other one in text_color_moren.
	 */
	private void setCurrentTab(int position) {
		zhuyeText.setTextColor(getResources().getColor(position == 0 ? R.color.text_color : R.color.text_color_moren));
		zhiboText.setTextColor(getResources().getColor(position == 1 ? R.color.text_color : R.color.text_color_moren));
	}

	class MainPagerAdapter extends FragmentPagerAdapter {
		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
}
