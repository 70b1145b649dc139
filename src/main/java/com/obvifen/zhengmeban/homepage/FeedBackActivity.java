/*
 * Shows the web page whose URL comes in the "url" extra, with JavaScript and DOM storage on, a
 * progress bar tracking loading, and a back arrow that closes the activity. http links open inside
 * the same view, while other links are read as JSON commands, one of which closes the page.
 */
package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvifen.zhengmeban.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity {
	 
	ImageView ivFeedBreak;
	WebView myWeb ;
	private String pageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed);
		 final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);  
		 myWeb = (WebView) findViewById(R.id.my_web_flfgf_five);  
		 pageUrl = getIntent().getStringExtra("url");
		 // The back key first steps back through the page history; when there is none, returning
		 // false lets the activity handle the key.
		 myWeb.setOnKeyListener(new OnKeyListener() {
			 
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getRepeatCount() == 0) {
						if (myWeb != null && myWeb.canGoBack()) {
							myWeb.goBack();
							return true;
						}
					}
					return false;
				}
			});
			myWeb.setVerticalScrollBarEnabled(false);
			myWeb.getSettings().setJavaScriptEnabled(true);
			myWeb.getSettings().setDomStorageEnabled(true);  
			myWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);  
			myWeb.getSettings().setDomStorageEnabled(true);  
			myWeb.loadUrl(pageUrl);
			myWeb.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean flag = false;
					// Only the first four characters are checked, so both http and https links
					// load in this view and return true.
					if (!(url.substring(0, 4)).equals("http")) {
						// Non-http links carry a JSON command; "arg" == "0" closes the page
						try {
							// Everything from the first "{" to the end is parsed as JSON. A link with
							// no "{", such as mailto: or tel:, carries no command and is not handled.
							if (url.indexOf("{") < 0) {
								return false;
							}
							String argsJson = url.substring(url.indexOf("{"),url.length());
							JSONObject jo = new JSONObject(argsJson);
							// Example: a link ending in {"arg":"0"} finishes the activity, and any
							// other arg does nothing. A missing arg or malformed JSON is caught
							// and printed, and the method returns false.
							if (jo.getString("arg").equals("0")) {
								finish();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {

						view.loadUrl(url);
						flag = true;
					}
					return flag;
				}

			});
		 myWeb.setWebChromeClient(new WebChromeClient() {  
		        @Override  
		        public void onProgressChanged(WebView view, int newProgress) {  
		            // At 100 the bar hides; any lower value shows it again and sets its progress,
		            // so a new load brings it back.
		            if (newProgress == 100) {  
		                bar.setVisibility(View.GONE);  
		            } else {  
		                if (View.GONE == bar.getVisibility()) {  
		                    bar.setVisibility(View.VISIBLE);  
		                }  
		                bar.setProgress(newProgress);  
		            }  
		            super.onProgressChanged(view, newProgress);  
		        }  
		        
		    }); 
		 ivFeedBreak =(ImageView)findViewById(R.id.iv_feed_break);
		 ivFeedBreak.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
