/*
 * Shows one doctor's profile, fetched using the id passed in the "doctorId" extra. onCreate binds
 * the views and click handlers, then calls initData. initData fetches the profile JSON on a
 * background thread and posts it as message 1 to handler. handler runs on the main thread and
 * fills the texts, avatar, case images, related items, keyword line and speciality tags. phone,
 * longitude, latitude, oneImage and twoImage start null and are set only by that handler, so the
 * call, map and image-viewer actions have their values only after the profile has loaded.
 */
package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.FanLiActivity;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.LoginDailog;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.Tag;
import com.obvifen.zhengmeban.utils.TagListView;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailsActivity extends Activity {
	TextView nameDoctor, telDoctor, experienceDoctor, titleDoctor, hospitalDoctor, lable_doctor, tvAddress,tv_totol;
	ImageView ivDoctor, before, after, m_break;
	LinearLayout dcase, ll_is_login, to_fanli_do;
	RelativeLayout toMap, callPhone;
	Button acDoctorButton;
	TagListView doctorGrid;
	GridView doctorGridAnli;
	private final List<Tag> mTags = new ArrayList<Tag>();
	private final List<Tag> mTagsAnli = new ArrayList<Tag>();
	private String latitude;
	private String longitude;
	String doctorId, address, phone;
	/**
	 * Built up by the handler as each keyword followed by a space; nothing here resets it, and
	 * initData runs once per onCreate, so it holds a single profile's keywords.
	 */
	String tagText = "";
	private LinearLayout headerLl;
	/**
	 * oneImage holds the case's "after" picture URL and twoImage its "before" URL, both set by the
	 * handler.
	 */
	String oneImage, twoImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doctor_details);
		dcase = (LinearLayout) findViewById(R.id.dcase);
		after = (ImageView) findViewById(R.id.after);
		ll_is_login = (LinearLayout) findViewById(R.id.ll_is_login);
		to_fanli_do = (LinearLayout) findViewById(R.id.to_fanli_do);
		lable_doctor = (TextView) findViewById(R.id.lable_doctor);
		toMap = (RelativeLayout) findViewById(R.id.to_map);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tv_totol = (TextView)findViewById(R.id.tv_totol);
		callPhone = (RelativeLayout) findViewById(R.id.call_phone);
		m_break = (ImageView) findViewById(R.id.m_break);

		to_fanli_do.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(DoctorDetailsActivity.this, FanLiActivity.class));
			}
		});

		before = (ImageView) findViewById(R.id.before);
		experienceDoctor = (TextView) findViewById(R.id.experience_doctor);
		nameDoctor = (TextView) findViewById(R.id.name_doctor);
		titleDoctor = (TextView) findViewById(R.id.title_doctor);
		hospitalDoctor = (TextView) findViewById(R.id.hospital_doctor);
		ivDoctor = (ImageView) findViewById(R.id.iv_doctor);
		telDoctor = (TextView) findViewById(R.id.tel_doctor);
		acDoctorButton = (Button) findViewById(R.id.ac_doctor_button);
		// An empty stored token means no login: the logged-in block is hidden and acDoctorButton
		// keeps its layout state. With a token, the block shows and the button is hidden.
		if (Sp.getString(getApplicationContext(), "token", "").equals("")) {
			ll_is_login.setVisibility(View.GONE);
		} else {
			ll_is_login.setVisibility(View.VISIBLE);
			acDoctorButton.setVisibility(View.GONE);
		}

		doctorGrid = (TagListView) findViewById(R.id.tagview);
		doctorId = getIntent().getStringExtra("doctorId");
		// Both case images open the same two-page viewer. The "before" URL goes as "one" and the
		// "after" URL as "two", so the viewer's first page is the before picture.
		before.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorDetailsActivity.this, ImageLookBigActivity.class);
				intent.putExtra("one", twoImage);
				intent.putExtra("two", oneImage);
				startActivity(intent);
			}
		});
		after.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorDetailsActivity.this, ImageLookBigActivity.class);
				intent.putExtra("one", twoImage);
				intent.putExtra("two", oneImage);
				startActivity(intent);
			}
		});
		m_break.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		callPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks before dialling; the positive button starts a call intent for the loaded
				// phone, and the negative button only closes the dialog.
				Dialog alertDialog = new AlertDialog.Builder(DoctorDetailsActivity.this).setTitle("提示").setMessage("是否拨打客服咨询电话？").setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// phone is set only by setData, so nothing is dialled until the
								// profile has loaded.
								if (phone != null) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.CALL");
									intent.setData(Uri.parse("tel:" + phone));
									startActivity(intent);
								}

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				alertDialog.show();
			}
		});
		toMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the profile loads, or when its address has no comma, both extras are
				// null.
				Intent intent = new Intent(DoctorDetailsActivity.this, MapActivity.class);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				startActivity(intent);
			}
		});
		acDoctorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rechecks the token at click time, so a login made after the page opened reveals
				// the block on the next click. Without a token the login dialog opens, and both of
				// its buttons only dismiss it.
				if (!Sp.getString(getApplicationContext(), "token", "").equals("")) {
					ll_is_login.setVisibility(View.VISIBLE);
					acDoctorButton.setVisibility(View.GONE);
				} else {
					final LoginDailog confirmDialog = new LoginDailog(DoctorDetailsActivity.this, "只需一步登录，马上勾搭医生", "一会再说", "登录");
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
		headerLl = (LinearLayout) findViewById(R.id.header_ll);
		initData();
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from
	 * initData's worker thread are handled on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 with a non-null object is handled; a fetch that yields null leaves
			// the page at its layout defaults.
			if (msg.what == 1 && msg.obj != null) {
				JSONObject jo = (JSONObject) msg.obj;
				// Each getString, getJSONArray, getJSONObject or getBoolean throws JSONException
				// when its key is missing, which skips all later steps; views already filled keep
				// their values.
				try {
					setData(jo.getString("name"), jo.getString("nick"), jo.getString("title"), jo.getString("hospital"), jo.getString("tel"), jo.getString("address"),
							jo.getString("experience"), jo.getString("avatar"));
					JSONArray relatedJsa = jo.getJSONArray("related");
						boolean rebate = jo.getBoolean("rebate");
						// The rebate block is only ever made visible here, never hidden, so its
						// hidden state comes from the layout.
						if(rebate){
							to_fanli_do.setVisibility(View.VISIBLE);
						}
					// Province and city are joined with no separator, e.g. "Guangdong" and
					// "Guangzhou" give "GuangdongGuangzhou".
					address = jo.getJSONObject("location").getString("province") + jo.getJSONObject("location").getString("city");
					tvAddress.setText(address);
					// "address" holds the coordinates as "longitude,latitude"
					// Example: "113.26,23.13" gives longitude "113.26" and latitude "23.13".
					// An empty address or one without a comma holds no coordinates, and both stay
					// unset.
					if (jo.getString("address").contains(",")) {
						longitude = jo.getString("address").substring(0, jo.getString("address").indexOf(","));
						latitude = jo.getString("address").substring(jo.getString("address").lastIndexOf(",") + 1, jo.getString("address").length());
					}
					// The before view shows the case's "after" URL and the after view shows its
					// "before" URL. An empty "after" URL hides the whole case section.
					ImageLoader.getInstance().displayImage(jo.getJSONObject("case").getString("after"), before);
					oneImage = jo.getJSONObject("case").getString("after");
					twoImage = jo.getJSONObject("case").getString("before");
					if (oneImage.equalsIgnoreCase("")) {
						dcase.setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(jo.getJSONObject("case").getString("before"), after);
					// Each related entry is inflated from home_item and appended to headerLl. The
					// placeholder tv_totol is hidden once any entry is added and shown only when
					// the array is empty.
					if (relatedJsa.length() > 0) {
						for (int i = 0; i < relatedJsa.length(); i++) {
							View relatedItem = LayoutInflater.from(DoctorDetailsActivity.this).inflate(R.layout.home_item, null);
							ImageView icon = (ImageView) relatedItem.findViewById(R.id.coupon_ad_iv);
							TextView tvName = (TextView) relatedItem.findViewById(R.id.coupon_ad_te);
							TextView like = (TextView) relatedItem.findViewById(R.id.coupon_ad_like);
							like.setText(relatedJsa.getJSONObject(i).getString("like"));
							String acName = relatedJsa.getJSONObject(i).getString("title");
							tvName.setText(acName);
							final String href = relatedJsa.getJSONObject(i).getString("pic");
							final String id = relatedJsa.getJSONObject(i).getString("_id");
							ImageLoader.getInstance().displayImage(href, icon);
							// Only entries with a non-empty picture get a click handler, which
							// opens VideoDisplayActivity2 with the entry's "_id".
							if (!TextUtils.isEmpty(href)) {
								relatedItem.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent inten = new Intent(getApplicationContext(), VideoDisplayActivity2.class);
										inten.putExtra("VideoId", id);
										startActivity(inten);
									}
								});
							}
							headerLl.addView(relatedItem);
							tv_totol.setVisibility(View.GONE);
						}
					}else{
						tv_totol.setVisibility(View.VISIBLE);
					}
					JSONArray keywordsjso = jo.getJSONObject("case").getJSONArray("keywords");
					// Example: keywords ["a","b"] give tagText "a b ", with a trailing space.
					for (int j = 0; j < keywordsjso.length(); j++) {
						tagText += keywordsjso.get(j).toString()+" ";
					}
					lable_doctor.setText(tagText);
					JSONArray specialityJso = jo.getJSONArray("speciality");
					// Each speciality becomes a checked Tag whose id is its index, e.g. ["x","y"]
					// give ids 0 and 1. The full list is handed to the tag view after the loop.
					for (int i = 0; i < specialityJso.length(); i++) {
						Tag tag = new Tag();
						tag.setId(i);
						tag.setChecked(true);
						tag.setTitle(specialityJso.get(i).toString());
						mTags.add(tag);
					}
					doctorGrid.setTags(mTags);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Fills the header texts and avatar and stores tel in phone, which the call dialog reads.
	 */
	private void setData(String name, String nick, String title, String hospital, String tel, String address, String experience, String avatar) {
		experienceDoctor.setText(experience);
		nameDoctor.setText(name);
		titleDoctor.setText(title);
		hospitalDoctor.setText(hospital);
		phone = tel;
		ImageLoader.getInstance().displayImage(avatar, ivDoctor);
		telDoctor.setText(tel);
	}

	/**
	 * The network fetch runs off the main thread. The URL is the base plus the detail path plus
	 * doctorId, and the result, null or not, is posted as message 1.
	 */
	private void initData() {
		new Thread() {
			public void run() {
				JSONObject ja;
				GetJsonDataUtils gd = new GetJsonDataUtils();
				ja = gd.getJsonObject(UrlZhengMeBan.ZHENGMEBAN + UrlZhengMeBan.DOCTORXIANGQING + doctorId);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ja;
				handler.sendMessage(msg);
			};
		}.start();
	}

}
