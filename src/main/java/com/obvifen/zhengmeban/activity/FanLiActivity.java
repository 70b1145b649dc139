package com.obvifen.zhengmeban.activity;

import android.os.Bundle;

import com.obvifen.zhengmeban.homepage.FeedBackActivity;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

/**
 * The rebate page: FeedBackActivity's web page (layout activity_feed, back button iv_feed_break)
 * on the server's rebate address.
 */
public class FanLiActivity extends FeedBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.FANLI);
		super.onCreate(savedInstanceState);
	}
}
