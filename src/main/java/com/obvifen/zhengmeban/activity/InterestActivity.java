/*
 * Opens the interest layout with no title bar.
 */
package com.obvifen.zhengmeban.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.obvifen.zhengmeban.R;

/**
 * Shows the interest page (R.layout.activity_interest).
 */
public class InterestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; once content is added, the window
		// throws instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_interest);
	}
}
