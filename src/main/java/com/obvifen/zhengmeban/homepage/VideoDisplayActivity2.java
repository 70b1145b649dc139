/*
 * Shows one video's detail page: a worker thread fetches the detail JSON for the VideoId extra,
 * and the main-thread handler fills in the title, like count, doctor card and related-video list,
 * then starts playback. Playback runs through a single player bound to the video view. Its events
 * drive the seek bar, the time labels and the loading state, while mVideoPlay and mVideoPause
 * record whether a stream exists and whether the user paused it. Full screen is toggled by moving
 * the video view and its two buttons between the inline box and a separate layout and switching
 * orientation. Liking and calling need a stored token, otherwise a login prompt appears, and a
 * successful like broadcasts the action passed in as gridtag.
 */
package com.obvifen.zhengmeban.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.BroadCastManager;
import com.obvifen.zhengmeban.utils.CircleImageView;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.LoginDailog;
import com.obvifen.zhengmeban.utils.PostDataUtils;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;
import com.obvifen.zhengmeban.utils.Utils;
import com.obvifen.zhengmeban.utils.VideoBean;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the player listener in startPlayRtmp, so onPlayEvent and onNetStatus receive
 * callbacks from whichever player is current.
 */
public class VideoDisplayActivity2 extends Activity implements
		ITXLivePlayListener {
	TextView title_tab;
	// 标题
	TextView titleVideo;
	// 想做标题
	TextView likeVideo;
	// 翻转想做
	ImageView ivWantZuo;
	// 想做总个数
	String like;
	// 全屏
	ImageView ivQuanPing;
	// 播放器
	ImageView ivBoFang;
	//头像
	CircleImageView avatarVideo;
	//医生名字
	TextView nameVideo;
	//医生称号
	TextView titleVideoDoctor;
	//所在医院
	TextView experienceDoctor;
	//视频Id
	private String VideoId;
	/**
	 * Server id of the loaded video, taken from the detail JSON's _id field; the like URL is built
	 * from it, so it stays null until message 1 has been handled.
	 */
	String Id;
	/**
	 * Stream address from the detail JSON's url field; startPlayRtmp plays whatever value is here
	 * at the time of the call.
	 */
	String videoUrl;
	//得到医生的Id 电话
	private String doctorId;
	/**
	 * Doctor phone number from the detail JSON, appended after tel: in the call intent.
	 */
	private String tel;
	// 页面小视频的监听整屏事件
	RelativeLayout raOneFirstVideo;
	// 全屏后的视频监听整屏事件
	RelativeLayout rlayout;
	// 放置全屏后的视频
	TXCloudVideoView mvideo;
	// 我想做的视频列表
	ListView videoList;
	// 电话咨询按钮
	Button acVideoButton;
	//返回上一页
	ImageView m_break;
	/**
	 * Created only when the detail response arrives; until then the related list has no adapter.
	 */
	private MyListAdapter adapter;
	//当前页面的所有view 得到它的高度
	ScrollView scVideo;
	/**
	 * Current player; startPlayRtmp replaces it each time, stopping and unhooking the previous one
	 * first.
	 */
	TXLivePlayer mLivePlayer;
	/**
	 * True while the user has paused a started stream; cleared when the stream ends or the network
	 * drops.
	 */
	private boolean mVideoPause = false;
	/**
	 * Serves as the full-screen flag: 0 means the inline portrait layout and 270 means the
	 * landscape full-screen layout, and setFullScreen checks only these two values.
	 */
	private int mCurrentRenderRotation;
	/**
	 * True from startPlayRtmp until an end or disconnect event; decides whether the play button
	 * pauses or resumes, or starts a new stream.
	 */
	private boolean mVideoPlay = false;
	/**
	 * Start time of the last startPlayRtmp call, used to log how long the first frame took to
	 * render.
	 */
	private long mStartPlayTS = 0;
	private ImageView mLoadingView;
	private SeekBar mSeekBar;
	private TextView mTextDuration;
	/**
	 * Time of the last seek release or accepted progress update; progress events arriving within
	 * 500 ms of it are dropped.
	 */
	private long mTrackingTouchTS = 0;
	/**
	 * Set while the user drags the seek bar, so progress events do not move the thumb under the
	 * finger.
	 */
	private boolean mStartSeek = false;
	private TextView mTextStart;
	//跳转 到医生详情页面
	RelativeLayout toDoctor;
	//视频集合
	List<VideoBean> listVideo = new ArrayList<VideoBean>();
	//回调广播中的值
	private String actiontag;

	/**
	 * Finds the views and wires every click and seek listener before starting the detail request,
	 * so the handler always finds its views assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		// VideoId selects the detail record. gridtag names the broadcast action sent after a
		// successful like and is null when the extra is absent.
		VideoId=getIntent().getStringExtra("VideoId");
		actiontag=getIntent().getStringExtra("gridtag");
		toDoctor=(RelativeLayout)findViewById(R.id.to_doctor);
		title_tab = (TextView) findViewById(R.id.title_tab);
		m_break=(ImageView)findViewById(R.id.m_break);
		avatarVideo=(CircleImageView)findViewById(R.id.avatar_video);
		nameVideo=(TextView)findViewById(R.id.name_video);
		titleVideoDoctor=(TextView)findViewById(R.id.title_video_doctor);
		experienceDoctor=(TextView)findViewById(R.id.experience_doctor);
		// 一开始的标题
		titleVideo = (TextView) findViewById(R.id.title_video);
		// 点赞
		likeVideo = (TextView) findViewById(R.id.like_video);
		// 想做翻转
		ivWantZuo = (ImageView) findViewById(R.id.iv_want_zuo);
		// 总页面
		scVideo = (ScrollView) findViewById(R.id.sc_video);
		// 播放全屏
		ivBoFang = (ImageView) findViewById(R.id.iv_bofang);
		ivQuanPing = (ImageView) findViewById(R.id.iv_quanping);
		/**
		 * 全屏的效果
		 */
		raOneFirstVideo = (RelativeLayout) findViewById(R.id.ra_one_first_video);
		/*
		 * 下面是动态的设置RelativeLayout的.h
		 */
		LinearLayout.LayoutParams videoLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (Utils.getScreenWidthPixel(this) * 0.5625f));
		// Gives the inline video box a 16:9 height taken from the screen width: a 1080-pixel-wide
		// screen gets (int)(1080 * 0.5625) = 607 pixels.
		raOneFirstVideo.setLayoutParams(videoLayout);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		acVideoButton = (Button) findViewById(R.id.ac_video_button);
		videoList = (ListView) findViewById(R.id.video_list);
		/**
		 * 返回键
		 */
		 m_break.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 想做按钮
		ivWantZuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty stored token counts as logged in. The like request runs off the main
				// thread, and its Boolean result comes back to the handler as message 0.
				if(!Sp.getString(VideoDisplayActivity2.this, "token", "").equals("")){
					new Thread() {
						@SuppressWarnings("static-access")
						public void run() {
							PostDataUtils pd = new PostDataUtils();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							boolean liked = pd.postWantoData(
									params,
									UrlZhengMeBan.ZHENGMEBAN+"/video/"+Id+"/like",Sp.getString(VideoDisplayActivity2.this, "token", ""));
									Message msg = new Message();
									msg.what = 0;
									msg.obj = liked;
									handler.sendMessage(msg);
						}
					}.start();
				}else{
					// Without a token a login prompt is shown; both of its buttons only dismiss
					// it.
					final LoginDailog confirmDialog = new LoginDailog(VideoDisplayActivity2.this,
							"只需一步登录，马上勾搭医生", "一会再说", "登录");
					confirmDialog.setTitle(null);
					confirmDialog.show();
					confirmDialog.setClicklistener(new LoginDailog.ClickListenerInterface() {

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
		// 播放进度条
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean bFromUser) {
				// Progress is in whole seconds and is shown as minutes and seconds, so 125 becomes
				// 02:05.
				mTextStart.setText(String.format("%02d:%02d", progress / 60,
						progress % 60));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mStartSeek = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mLivePlayer != null) {
					// The seek is issued only on release. The timestamp is then recorded so that a
					// stale progress event within the next 500 ms cannot pull the thumb back.
					mLivePlayer.seek(seekBar.getProgress());
				}
				mTrackingTouchTS = System.currentTimeMillis();
				mStartSeek = false;
			}
		});
		// 显示播放时间
		mTextDuration = (TextView) findViewById(R.id.duration);
		mTextStart = (TextView) findViewById(R.id.play_start);
		mTextDuration.setTextColor(Color.rgb(255, 255, 255));
		mTextStart.setTextColor(Color.rgb(255, 255, 255));
		
		// 播放全屏按钮
		ivBoFang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With a stream present the button toggles pause and resume; otherwise it starts a
				// fresh stream, as happens after an end or disconnect event.
				if (mVideoPlay) {
					if (mVideoPause) {
						mLivePlayer.resume();

					} else {
						mLivePlayer.pause();
					}
					mVideoPause = !mVideoPause;
				} else {
					startPlayRtmp();

				}
				// Hides or shows both overlay buttons together, so the two always share
				// visibility.
				if (ivBoFang.getVisibility() == View.VISIBLE) {
					ivBoFang.setVisibility(View.GONE);
					ivQuanPing.setVisibility(View.GONE);

				} else if (ivBoFang.getVisibility() == View.GONE) {
					ivBoFang.setVisibility(View.VISIBLE);
					ivQuanPing.setVisibility(View.VISIBLE);
				}

			}
		});
		// Tapping the inline box picks the play-button image from the player's playing state and
		// toggles the overlay buttons.
		raOneFirstVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLivePlayer != null && mLivePlayer.isPlaying()) {
					ivBoFang.setImageResource(R.drawable.no_player);
				} else {
					ivBoFang.setImageResource(R.drawable.player);
				}

				if (ivBoFang.getVisibility() == View.VISIBLE) {
					ivBoFang.setVisibility(View.GONE);
					ivQuanPing.setVisibility(View.GONE);

				} else if (ivBoFang.getVisibility() == View.GONE) {
					ivBoFang.setVisibility(View.VISIBLE);
					ivQuanPing.setVisibility(View.VISIBLE);
				}

			}
		});
		// Same toggle for the full-screen layout, which holds the player views only after
		// setFullScreen has moved them there.
		rlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLivePlayer.isPlaying()) {
					ivBoFang.setImageResource(R.drawable.no_player);
				} else {
					ivBoFang.setImageResource(R.drawable.player);
				}
				if (ivBoFang.getVisibility() == View.VISIBLE) {
					ivBoFang.setVisibility(View.GONE);
					ivQuanPing.setVisibility(View.GONE);

				} else if (ivBoFang.getVisibility() == View.GONE) {
					ivBoFang.setVisibility(View.VISIBLE);
					ivQuanPing.setVisibility(View.VISIBLE);
				}
			}
		}); // 全屏按钮
		ivQuanPing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setFullScreen();

			}
		});
		// doctorId comes from the detail response, so the doctor page receives null if tapped
		// before message 1 is handled.
		toDoctor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VideoDisplayActivity2.this,DoctorDetailsActivity.class);
				intent.putExtra("doctorId", doctorId);
				startActivity(intent);
				
			}
		});
		
		acVideoButton.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Same token rule as the like button: a confirm dialog when logged in, the login
				// prompt otherwise.
				if(!Sp.getString(VideoDisplayActivity2.this, "token", "").equals("")){

					Dialog alertDialog = new AlertDialog.Builder(
							VideoDisplayActivity2.this)
							.setTitle("提示")
							.setMessage("是否拨打客服咨询电话？")
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent intent=new Intent();
											// ACTION_CALL places the call directly without showing
											// the dialer, which requires the call-phone
											// permission.
											intent.setAction("android.intent.action.CALL");
											intent.setData(Uri.parse("tel:"+tel));
											startActivity(intent);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									}).create();
					alertDialog.show();
					

				}else{

					final LoginDailog confirmDialog = new LoginDailog(VideoDisplayActivity2.this,
							"只需一步登录，马上勾搭医生", "一会再说", "登录");
					confirmDialog.setTitle(null);
					confirmDialog.show();
					confirmDialog.setClicklistener(new LoginDailog.ClickListenerInterface() {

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
		
		
		// 加载视频详情
		initData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("tag", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Pauses both the player and its view when the page leaves the screen; onResume resumes only a
	 * stream the user had not paused.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mLivePlayer != null) {
			mLivePlayer.pause();
		}
		if (mvideo != null) {
			mvideo.onPause();
		}
	}

	/**
	 * Swaps between the inline and full-screen layouts and does nothing until a player exists.
	 */
	private void setFullScreen() {
		if (mLivePlayer != null) {
			if (mCurrentRenderRotation == 0) {
				// 横屏
				mLivePlayer.setRenderRotation(mCurrentRenderRotation);
				mCurrentRenderRotation = 270;
				// Each view is removed before it is added elsewhere because a view can have only
				// one parent. Adding at indexes 0, 1 and 2 keeps the video underneath the two
				// buttons.
				raOneFirstVideo.removeView(mvideo);
				raOneFirstVideo.removeView(ivBoFang);
				raOneFirstVideo.removeView(ivQuanPing);
				rlayout.addView(mvideo, 0);
				rlayout.addView(ivBoFang, 1);
				rlayout.addView(ivQuanPing, 2);
				// The scroll view holding the rest of the page is hidden, so only the full-screen
				// layout remains visible.
				rlayout.setVisibility(View.VISIBLE);
				scVideo.setVisibility(View.GONE);
				// 全屏
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}

			} else if (mCurrentRenderRotation == 270) {
				// 竖屏
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				// The flag is reset before the views return to the inline box, so the next call
				// takes the full-screen branch again.
				mCurrentRenderRotation = 0;
				mLivePlayer.setRenderRotation(mCurrentRenderRotation);
				rlayout.removeView(mvideo);
				rlayout.removeView(ivBoFang);
				rlayout.removeView(ivQuanPing);
				rlayout.setVisibility(View.GONE);
				raOneFirstVideo.addView(mvideo, 0);
				raOneFirstVideo.addView(ivBoFang, 1);
				raOneFirstVideo.addView(ivQuanPing, 2);
				scVideo.setVisibility(View.VISIBLE);

			}

		}
	}

	/**
	 * This creates a new player every time it is called, after stopping the previous one, and binds
	 * it to R.id.video_view. It returns true in every case.
	 */
	private boolean startPlayRtmp() {
		// Unhooking the listener before stopping keeps the old player's final events from reaching
		// onPlayEvent.
		if (mLivePlayer != null) {
			mLivePlayer.setPlayListener(null);
			mLivePlayer.stopPlay(true);
		}
		// The same video view is reused for every new player.
		mvideo = (TXCloudVideoView) findViewById(R.id.video_view);
		mLivePlayer = new TXLivePlayer(this);
		mLivePlayer.setPlayerView(mvideo);
		mLivePlayer.enableHardwareDecode(true);
		mLivePlayer.setRenderMode(1);
		TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
		mPlayConfig.setAutoAdjustCacheTime(true);
		// Minimum and maximum auto-adjust cache times are set to the same value, which pins the
		// adjusted cache to that value.
		mPlayConfig.setMaxAutoAdjustCacheTime(1);
		mPlayConfig.setMinAutoAdjustCacheTime(1);
		mLivePlayer.setConfig(mPlayConfig);
		mLivePlayer.setPlayListener(this);
		// 4: 点播 MP4
		mLivePlayer.startPlay(videoUrl, 4);
		startLoadingAnimation();
		// From here, play-button taps pause and resume this player instead of creating a new one.
		mVideoPlay = true;
		mStartPlayTS = System.currentTimeMillis();
		if (ivBoFang.getVisibility() == View.VISIBLE) {
			ivBoFang.setVisibility(View.GONE);
			ivQuanPing.setVisibility(View.GONE);

		} else if (ivBoFang.getVisibility() == View.GONE) {
			ivBoFang.setVisibility(View.VISIBLE);
			ivQuanPing.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * 访问网络获取视频详情
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		// The request runs off the main thread, and the resulting JSONObject, possibly null, is
		// posted to the handler as message 1.
		new Thread() {
			public void run() {
				GetJsonDataUtils gd = new GetJsonDataUtils();
				JSONObject ja = gd.getJsonObject(UrlZhengMeBan.ZHENGMEBAN
						+ UrlZhengMeBan.VIDEOXIANGQING + VideoId);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ja;
				handler.sendMessage(msg);

			}

		}.start();
	}

	/**
	 * 在主线程处理网络请求的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// 重写父类的方法
		@Override
		public void handleMessage(Message msg) {
			// Message 0 carries the Boolean like result; a null or false result changes nothing on
			// screen.
			if (msg.what == 0) {
				if (msg.obj != null) {
					if ((Boolean) msg.obj) {
						Toast.makeText(VideoDisplayActivity2.this, "想做+1", Toast.LENGTH_SHORT)
								.show();
						// Shows the loaded count plus one: a loaded like of "12" displays 13人想做.
						likeVideo.setText(Integer.parseInt(like) + 1 + "人想做");
						Intent intent = new Intent();
						// Sends the gridtag action through the app's broadcast manager, so
						// receivers registered for that action learn of the like.
						intent.setAction(actiontag);
						BroadCastManager.getInstance().sendBroadCast(
								VideoDisplayActivity2.this, intent);

					}
				}
			}
			// Message 1 carries the detail JSON; a null object leaves the page unfilled and
			// playback unstarted.
			if(msg.what==1){
				if(msg.obj !=null){
					JSONObject jo=(JSONObject)msg.obj;
					// Any missing key throws JSONException and ends parsing there: fields set
					// before it keep their values, and playback does not start.
					try {
						
						title_tab.setText(jo.getString("title"));
						titleVideo.setText(jo.getString("title"));
						likeVideo.setText(jo.getString("like")+"人想做");
						like=jo.getString("like");
						doctorId=jo.getJSONObject("doctor").getString("_id");
						Id=jo.getString("_id");
						videoUrl=jo.getString("url");
						ImageLoader.getInstance().displayImage(jo.getJSONObject("doctor").getString("avatar"), avatarVideo);
						tel=jo.getJSONObject("doctor").getString("tel");
						nameVideo.setText(jo.getJSONObject("doctor").getString("name"));
						titleVideoDoctor.setText(jo.getJSONObject("doctor").getString("title"));
						experienceDoctor.setText(jo.getJSONObject("doctor").getString("hospital"));
						//循环遍历
						JSONArray relatedJarray=jo.getJSONArray("related");
						// Related videos are appended to listVideo, which is filled only here,
						// once per page.
						for(int i=0;i<relatedJarray.length();i++){
						JSONObject relatedJso=relatedJarray.getJSONObject(i);
						VideoBean video=new VideoBean();
						video.setId(relatedJso.getString("_id"));
						video.setLike(relatedJso.getString("like"));
						video.setPic(relatedJso.getString("pic"));
						video.setTitle(relatedJso.getString("title"));
						
						listVideo.add(video);
						
						}
						// The adapter is attached only after the list is filled, so its first
						// layout already has every row.
						adapter = new MyListAdapter();
						videoList.setAdapter(adapter);
						Utils.setListViewHeightBasedOnChildren(videoList);
						adapter.notifyDataSetChanged();
						// Playback starts only here, after videoUrl has been set.
						startPlayRtmp();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes only a started stream that the user had not paused.
		if (mVideoPlay && !mVideoPause) {

			if (mLivePlayer != null) {
				mLivePlayer.resume();

			}
		}
		if (mvideo != null) {
			mvideo.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoPlay) {
			if (mVideoPause) {
				mLivePlayer.pause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the stream and releases the video view when the page is destroyed.
		if (mLivePlayer != null) {
			mLivePlayer.stopPlay(true);
		}
		if (mvideo != null) {
			mvideo.onDestroy();
		}
	}

	/**
	 * Network status callbacks are ignored.
	 */
	@Override
	public void onNetStatus(Bundle arg0) {
		
	}
	private void startLoadingAnimation() {
		// Does nothing while mLoadingView is null.
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			((AnimationDrawable) mLoadingView.getDrawable()).start();
		}
	}
	private void stopLoadingAnimation() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
			((AnimationDrawable) mLoadingView.getDrawable()).stop();
		}
	}
	/**
	 * Unhooks the listener before stopping, so no further events arrive for this stream, and
	 * resets the play-button background.
	 */
	private void stopPlayRtmp() {
		ivBoFang.setBackgroundResource(R.drawable.player);
		stopLoadingAnimation();
		if (mLivePlayer != null) {
			mLivePlayer.setPlayListener(null);
			mLivePlayer.stopPlay(true);
		}
	}
	@Override
	public void onPlayEvent(int event, Bundle param) {
		// 2004: 开始播放, 2005: 播放进度, -2301: 网络断开, 2006: 播放结束, 2007: 加载中
		if (event == 2004) {
			stopLoadingAnimation();
			Log.d("AutoMonitor", "PlayFirstRender,cost="
					+ (System.currentTimeMillis() - mStartPlayTS));
		} else if (event == 2005) {
			// While the user is dragging, progress events are ignored entirely.
			if (!mStartSeek) {
				int progress = param.getInt("EVT_PLAY_PROGRESS");
				int duration = param.getInt("EVT_PLAY_DURATION");
				long curTS = System.currentTimeMillis();
				// 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个position
				if (Math.abs(curTS - mTrackingTouchTS) < 500) {
					return;
				}
				// Recording each accepted update's time also spaces later updates at least 500 ms
				// apart.
				mTrackingTouchTS = curTS;
				if (mSeekBar != null) {
					mSeekBar.setProgress(progress);
				}
				if (mTextStart != null) {
					mTextStart.setText(String.format("%02d:%02d", progress / 60,
							progress % 60));
				}
				if (mTextDuration != null) {
					mTextDuration.setText(String.format("%02d:%02d",
							duration / 60, duration % 60));
				}
				if (mSeekBar != null) {
					// The maximum is taken from each event's duration, so the seek bar range
					// follows the stream length in seconds.
					mSeekBar.setMax(duration);
				}
			}
			return;
		} else if (event == -2301
				|| event == 2006) {
			// Ending or dropping the stream clears both flags, so the next play tap calls
			// startPlayRtmp again instead of resume.
			stopPlayRtmp();
			mVideoPlay = false;
			mVideoPause = false;
			if (mTextStart != null) {
				mTextStart.setText("00:00");
			}
			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}
		} else if (event == 2007) {
			startLoadingAnimation();
		}

		param.getString("EVT_DESCRIPTION");
		if (event >= 0 && event == 2004) {
			stopLoadingAnimation();
		}
	}
	/**
	 * mylistview里数据的填充
	 * 
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per related video in listVideo.
			return listVideo.size();
		}

		@Override
		public Object getItem(int position) {
			return listVideo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHoder vh;
			// Rows are recycled: a view is inflated and its holder stored as its tag only when
			// convertView is null.
			if (convertView == null) {
				vh = new ViewHoder();
				convertView = View.inflate(
						VideoDisplayActivity2.this.getApplicationContext(),
						R.layout.fragment_two_adapter_list, null);
				vh.tovideo=(LinearLayout)convertView.findViewById(R.id.tovideo);
				vh.f_two_adapter_image = (ImageView) convertView
						.findViewById(R.id.f_two_adapter_image);
				vh.f_two_adapter_synopsis = (TextView) convertView
						.findViewById(R.id.f_two_adapter_synopsis);
				vh.f_two_adapter_wantto = (TextView) convertView
						.findViewById(R.id.f_two_adapter_wantto);
				convertView.setTag(vh);
			} else {
				vh = (ViewHoder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					listVideo.get(position).getPic(), vh.f_two_adapter_image);
			vh.f_two_adapter_synopsis
			.setText(listVideo.get(position).getTitle());
			vh.f_two_adapter_wantto
					.setText(listVideo.get(position).getLike() + "人想做");
			// The listener is set again on every bind, so a recycled row opens the video for its
			// current position.
			vh.tovideo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens another instance of this page for the related video. No gridtag extra
					// is passed, so that page's actiontag is null.
					Intent intent = new Intent(VideoDisplayActivity2.this, VideoDisplayActivity2.class);
					intent.putExtra("VideoId", listVideo.get(position).getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip the findViewById lookups.
		 */
		class ViewHoder {
			LinearLayout tovideo;
			ImageView f_two_adapter_image;
			TextView f_two_adapter_synopsis;
			TextView f_two_adapter_wantto;
		}

	}
}
