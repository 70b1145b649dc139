/*
 * Plays a video full screen in landscape, either a fixed clip when the intent has no "url" extra,
 * with a button that leads to the main screen, or the clip named by that extra, with two image
 * buttons that act on the video given by the "id" extra. Both image buttons need a stored "token";
 * without one they show a login dialog whose two buttons only dismiss it. Network calls run on
 * background threads and post their results as Messages to the handler: what 0 carries the like
 * result, what 1 the video details used to open the doctor's page. Pressing back saves the
 * playback position and clip url in statics for a later reopening.
 */
package com.obvifen.zhengmeban.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.homepage.DoctorDetailsActivity;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.LoginDailog;
import com.obvifen.zhengmeban.utils.PostDataUtils;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;
import com.obvifen.zhengmeban.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class VideoActivity extends Activity {
	private VideoView videoView;
	ImageView ivWantZuo, ivToPhone;
	Button btnToMain;
	String id;
	// The "url" extra of the clip whose position Utils.tempVideoPosition holds (null for the fixed clip).
	private static String tempVideoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT); // 屏幕最佳效果
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_video_first);
		btnToMain = (Button) findViewById(R.id.btn_to_main);
		videoView = (VideoView) findViewById(R.id.videoView);
		ivWantZuo = (ImageView) findViewById(R.id.iv_want_zuo);
		ivToPhone = (ImageView) findViewById(R.id.iv_to_phone);

		// Without the extra, id stays null; it is read only when building the two request paths.
		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
		}

		// The two modes are exclusive: the fixed clip shows only the main-screen button, a given
		// url shows only the two image buttons.
		if (getIntent().getStringExtra("url") == null) {
			videoView
					.setVideoURI(Uri
							.parse("http://videos.example/0620.mp4"));
			ivWantZuo.setVisibility(View.GONE);
			ivToPhone.setVisibility(View.GONE);
		} else {
			videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
			btnToMain.setVisibility(View.GONE);
		}
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// The start position is a static shared by every opening of this screen. A position saved
		// from one clip is applied only when that same clip opens again; any other clip starts at
		// its beginning.
		videoView.seekTo(TextUtils.equals(tempVideoUrl, getIntent().getStringExtra("url")) ? Utils.tempVideoPosition : 0);
		videoView.start();
		// With a token, fetches the video details; the handler then opens the page of the doctor
		// named in them.
		ivToPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing token reads as "" through the default, so absent and empty both count
				// as logged out.
				if (!Sp.getString(VideoActivity.this, "token", "").equals("")) {
					initData();
				} else {
					final LoginDailog confirmDialog = new LoginDailog(
							VideoActivity.this, "只需一步登录，马上勾搭医生", "一会再说",
							"登录");
					confirmDialog.setTitle(null);
					confirmDialog.show();
					confirmDialog
							.setClicklistener(new LoginDailog.ClickListenerInterface() {

								@Override
								public void doConfirm() {
									confirmDialog.dismiss();
								}

								@Override
								public void doCancel() {
									confirmDialog.dismiss();
								}
							});
				}

			}
		});
		ivWantZuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Sp.getString(VideoActivity.this, "token", "").equals("")) {
					new Thread() {
						@Override
						public void run() {
							PostDataUtils pd = new PostDataUtils();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// Posts an empty parameter list to "<base>/video/<id>/like" with the
							// token; the Boolean result is boxed into msg.obj.
							boolean liked = pd.postWantoData(params,
									UrlZhengMeBan.ZHENGMEBAN + "/video/" + id
											+ "/like", Sp.getString(
											VideoActivity.this, "token", ""));
							Message msg = new Message();
							msg.what = 0;
							msg.obj = liked;
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					final LoginDailog confirmDialog = new LoginDailog(
							VideoActivity.this, "只需一步登录，马上勾搭医生", "一会再说",
							"登录");
					confirmDialog.setTitle(null);
					confirmDialog.show();
					confirmDialog
							.setClicklistener(new LoginDailog.ClickListenerInterface() {

								@Override
								public void doConfirm() {
									confirmDialog.dismiss();
								}

								@Override
								public void doCancel() {
									confirmDialog.dismiss();
								}
							});

				}

			}
		});
		btnToMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished, so back from the main screen returns here.
				startActivity(new Intent(VideoActivity.this,
						MainFragmentActivity.class));
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show toasts and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A null or false like result shows nothing.
				if (msg.obj != null) {
					if ((Boolean) msg.obj) {
						Toast.makeText(VideoActivity.this, "想做+1",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			if (msg.what == 1) {
				if (msg.obj != null) {
					JSONObject jo = (JSONObject) msg.obj;
					try {
						Intent intent = new Intent(VideoActivity.this,
								DoctorDetailsActivity.class);
						// If "doctor" or its "_id" is missing, the JSONException is printed and no
						// page opens.
						intent.putExtra("doctorId",
								jo.getJSONObject("doctor").getString("_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * The details request uses the same id as the like request.
	 */
	private void initData() {
		new Thread() {
			public void run() {
				GetJsonDataUtils gd = new GetJsonDataUtils();
				JSONObject ja = gd.getJsonObject(UrlZhengMeBan.ZHENGMEBAN
						+ UrlZhengMeBan.VIDEOXIANGQING + id);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ja;
				handler.sendMessage(msg);
			}
		}.start();

	}
	@Override
	public void onBackPressed() {
		// Position in milliseconds, read before finish so the player still holds it.
		Utils.tempVideoPosition = videoView.getCurrentPosition();
		tempVideoUrl = getIntent().getStringExtra("url");
		// Only a caller that used startActivityForResult sees this result.
		setResult(RESULT_CANCELED);
		this.finish();
	}
}
