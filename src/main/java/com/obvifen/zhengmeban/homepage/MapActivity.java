package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obvifen.zhengmeban.R;

/**
 * Shows the place given by the "longitude" and "latitude" extras on an OpenStreetMap page.
 */
public class MapActivity extends Activity {
	ImageView ivBreak;
	WebView map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		String longitude = getIntent().getStringExtra("longitude");
		String latitude = getIntent().getStringExtra("latitude");
		ivBreak = (ImageView) findViewById(R.id.iv_break);
		map = (WebView) findViewById(R.id.map);
		map.getSettings().setJavaScriptEnabled(true);
		// Links of the map page open in this WebView, not in a browser.
		map.setWebViewClient(new WebViewClient());
		map.loadUrl("https://www.openstreetmap.org/?mlat=" + latitude + "&mlon=" + longitude
				+ "#map=16/" + latitude + "/" + longitude);
		ivBreak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
