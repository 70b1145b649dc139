package com.obvifen.zhengmeban.livestreaming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huajiao.sdk.base.utils.ToastUtils;
import com.huajiao.sdk.hjbase.network.HttpError;
import com.huajiao.sdk.hjbase.network.Request.ModelRequestListener;
import com.huajiao.sdk.hjdata.bean.FocusData;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.hjsquare.SquareApi;
import com.huajiao.sdk.shell.HJSDK;
import com.huajiao.sdk.shell.exception.HjSdkException;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.Sp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {
    ImageView ivWebBreak,iv_pinglun;
    TextView webText;
    WebView webView;
    /**
     * Created once and reused by showProgressDialog; it is dismissed when a page load reaches 100.
     */
    private ProgressDialog progDialog = null;

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // Reuses the single dialog instance, so each call reapplies the settings and shows the
        // same spinner; setCancelable(true) lets Back close it before loading ends.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在加载");
        progDialog.show();
    }
    /**
     * 隐藏进度对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        showProgressDialog();
        ivWebBreak = (ImageView) findViewById(R.id.iv_web_break);
        webText = (TextView) findViewById(R.id.web_text);
        webView = (WebView) findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        // Without JavaScript the page's scripts would not run; DOM storage gives them localStorage
        // and sessionStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置默认缓存模式
        webView.getSettings().setDomStorageEnabled(true);//打开 DOM 存储空间支持
        webView.loadUrl(getIntent().getStringExtra("zhiboUrl"));
        ivWebBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("zhengmeban://")) {
                    try {
                        String argsJson = url.substring(url.indexOf("{"), url.length());
                        JSONObject jsonObject = new JSONObject(argsJson);
                        String arg = jsonObject.getString("arg");
                        if (arg.equals("0")){
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                String huajiaoLivePrefix = "http://h.huajiao.com/l/index?liveid=";
                String huajiaoGotoPrefix = "huajiao://huajiao.com/goto/live?liveid=";
                // Huajiao live links are not loaded in this WebView. They are turned into a live
                // id and opened through the SDK instead. Every other URL but the zhengmeban:// links
                // above is loaded in place.
                if (url.startsWith(huajiaoLivePrefix) || url.startsWith(huajiaoGotoPrefix)) {
                    try {
                        // Decoded before the prefix is stripped; if decoding fails, url is kept as
                        // it was. For example, a link made of the first prefix followed by
                        // 123&from=x becomes 123&from=x, and the text before the first & gives
                        // liveId 123. Without an &, the whole remainder is the id.
                        url = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (url.startsWith(huajiaoLivePrefix)) {
                        url = url.replace(huajiaoLivePrefix, "");

                    }
                    if (url.startsWith(huajiaoGotoPrefix)) {
                        url = url.replace(huajiaoGotoPrefix, "");
                    }
                    String liveId;

                    if (url.contains("&")) {
                        liveId = url.substring(0, url.indexOf("&"));

                    } else {
                        liveId = url;
                    }
                    getListData(liveId);
                } else {
                    // Loaded explicitly here because returning true below stops the WebView from
                    // loading it on its own.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can reach 100 on every page load, and dismissing a dialog that is not
                // showing does nothing, so this may run many times.
                if (newProgress == 100) {
                    dissmissProgressDialog();
                    webText.setText(webView.getTitle());
                }
            }

        });
    }
    @Override
    protected void onPause() {
        // Reloads the current page every time the activity pauses, before calling through to the
        // superclass.
        webView.reload();
        super.onPause();
    }
    /**
     * Fetches page "1" of up to 10 lives tagged with keyword. liveId is captured by the listener
     * and put into the bundle beside the first feed's sn, relateid, channel and usign.
     */
    private void getListData(String liveId) {
        String keyword = "tag_十万个整么办";
        int pagesize = 10;
        SquareApi.getLiveList(keyword, pagesize, "1", new ModelRequestListener<FocusData>() {
            @Override
            public void onResponse(FocusData response) {
                // The response can arrive after the activity has finished, and in that case
                // nothing is started or shown; nor when no live has the tag.
                if (!isFinishing() && !response.feeds.isEmpty()) {
                    FocusInfo fi = response.feeds.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("background", "http://cdn.example/%E5%BC%95%E5%AF%BC%E5%9B%BE1.jpg");
                    bundle.putString("liveId", liveId);
                    bundle.putString("sn", fi.feed.sn);
                    bundle.putString("replayId", fi.feed.relateid);
                    bundle.putString("channel", fi.relay.channel);
                    bundle.putString("usign", fi.relay.usign);
                    try {
                        // The stored userId and token are read here, at response time. An
                        // HjSdkException is printed and its message shown as a long toast.
                        HJSDK.watchLive(WebActivity.this, Sp.getString(WebActivity.this, "userId", ""), Sp.getString(WebActivity.this, "token", ""), bundle);
                    } catch (HjSdkException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(HttpError e, int errno, String msg) {
                // Failures are reported only while the activity is open, with the error number in
                // a long toast.
                if (!isFinishing()) {
                    ToastUtils.showLong(getApplicationContext(), "onFailure: getFeeds - err=" + errno);
                }
            }
        });

    }
}
