/*
 * Shows a list of doctors fetched from the doctors list endpoint. onCreate takes the "words" and
 * "doctors" string lists from the intent, which the search icon passes on unchanged to
 * SeekActivity, then shows a spinner and calls initData. A background thread fetches the JSON
 * array and posts it as message 1; the handler, on the main thread, turns each record into an
 * ApproveListAdapter item in approveList, then sets a new MyListAdapter and dismisses the spinner.
 * Tapping a row's doctor area opens DoctorDetailsActivity with that doctor's id.
 */
package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.CircleImageView;
import com.obvifen.zhengmeban.utils.GetJsonDataUtils;
import com.obvifen.zhengmeban.utils.Tag;
import com.obvifen.zhengmeban.utils.TagListView;
import com.obvifen.zhengmeban.utils.UrlZhengMeBan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveActivity extends Activity {
	ListView acApproveList;
	ImageView ivApproveBreak;
	ImageView ivToChaZhao;
	private MyListAdapter adapter;
	/**
	 * Filled only by the handler and read by the adapter; each answered request appends to it.
	 */
	List<ApproveListAdapter> approveList = new ArrayList<ApproveListAdapter>();
	/**
	 * Both lists are replaced in onCreate by the intent extras, and become null if an extra is
	 * absent.
	 */
	List<String> firstList = new ArrayList<String>();
	List<String> twoList = new ArrayList<String>();
	private ProgressDialog progDialog = null;

	/**
	 * One dialog is created lazily and reused; it is cancelable, so back closes it without
	 * stopping the request.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在加载...");
		progDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created.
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
		setContentView(R.layout.activity_approve);

		ivApproveBreak = (ImageView) findViewById(R.id.iv_approve_break);
		firstList = getIntent().getStringArrayListExtra("words");
		ivToChaZhao = (ImageView) findViewById(R.id.iv_to_chazhao);
		twoList = getIntent().getStringArrayListExtra("doctors");
		// The spinner stays up until the doctor list request has been answered.
		showProgressDialog();

		ivToChaZhao.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApproveActivity.this,
						SeekActivity.class);
				// The casts hold because getStringArrayListExtra returns ArrayList instances.
				intent.putStringArrayListExtra("doctors",
						(ArrayList<String>) twoList);
				intent.putStringArrayListExtra("words",
						(ArrayList<String>) firstList);
				startActivity(intent);
			}
		});
		acApproveList = (ListView) findViewById(R.id.ac_approve_list);
		ivApproveBreak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		new Thread() {
			public void run() {
				GetJsonDataUtils gd = new GetJsonDataUtils();
				JSONArray ja = gd.getJsonArray(UrlZhengMeBan.ZHENGMEBAN
						+ UrlZhengMeBan.DOCTORSLIST);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ja;
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Reads approveList directly, so the list changes only on the main thread, inside the handler;
	 * every row reports id 0.
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return approveList.size();
		}

		@Override
		public Object getItem(int position) {
			return approveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHoder {
			CircleImageView acApproveAdapterImage;
			TextView acApproveAdapterName;
			TextView acApproveAdapterLable;
			TextView acApproveAdapterSynopsis;
			TagListView acApproveAdapterGrid;
			TextView acApproveAdapterVideo;
			LinearLayout acApproveAdapterToDoctor;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHoder vh = new ViewHoder();
			// A new row has its views looked up once and kept in its tag; a recycled row reuses
			// that holder.
			if (convertView == null) {
				vh = new ViewHoder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.activity_approve_adapter_list, null);
				vh.acApproveAdapterImage = (CircleImageView) convertView
						.findViewById(R.id.ac_approve_adapter_image);
				vh.acApproveAdapterLable = (TextView) convertView
						.findViewById(R.id.ac_approve_adapter_lable);
				vh.acApproveAdapterName = (TextView) convertView
						.findViewById(R.id.ac_approve_adapter_name);
				vh.acApproveAdapterSynopsis = (TextView) convertView
						.findViewById(R.id.ac_approve_adapter_synopsis);
				vh.acApproveAdapterGrid = (TagListView) convertView
						.findViewById(R.id.tagview_approve);
				vh.acApproveAdapterVideo = (TextView) convertView
						.findViewById(R.id.ac_approve_adapter_video);
				vh.acApproveAdapterToDoctor = (LinearLayout) convertView
						.findViewById(R.id.ac_approve_adapter_to_doctor);

				convertView.setTag(vh);
			} else {
				vh = (ViewHoder) convertView.getTag();
			}
			vh.acApproveAdapterName.setText(approveList.get(position).getName());
			vh.acApproveAdapterLable
					.setText(approveList.get(position).getLable());
			vh.acApproveAdapterSynopsis.setText(approveList.get(position)
					.getSynopsis());
			ImageLoader.getInstance().displayImage(
					approveList.get(position).getImage(),
					vh.acApproveAdapterImage);
			// The number is the length of the doctor's "related" array, e.g. 3 entries show
			// "3个视频".
			vh.acApproveAdapterVideo.setText(approveList.get(position)
					.getItem() + "个视频");
			vh.acApproveAdapterGrid.setTags(approveList.get(position).getLs());
			// The listener is set on every bind, so a recycled row opens the doctor now at this
			// position.
			vh.acApproveAdapterToDoctor
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent in = new Intent(getApplicationContext(),
									DoctorDetailsActivity.class);
							in.putExtra("doctorId", approveList.get(position)
									.getId());
							startActivity(in);
						}
					});
			return convertView;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 1 holds the JSONArray from initData, or null when the request gave nothing.
			if (msg.what == 1) {
				if (msg.obj != null) {
					JSONArray jo = (JSONArray) msg.obj;
					try {
						for (int i = 0; i < jo.length(); i++) {
							JSONObject jso = jo.getJSONObject(i);
							ApproveListAdapter aada = new ApproveListAdapter();
							aada.setName(jso.getString("name"));
							aada.setImage(jso.getString("avatar"));
							aada.setId(jso.getString("_id"));
							aada.setLable(jso.getString("title"));
							aada.setSynopsis(jso.getString("hospital"));
							// Only the count of "related" entries is kept, not their contents.
							aada.setItem(jso.getJSONArray("related").length());

							JSONArray specialityjso = jso
									.getJSONArray("speciality");
							List<Tag> ls = new ArrayList<Tag>();
							// Each speciality string becomes a checked Tag whose id is the
							// doctor's row index i, so all tags of one doctor share it; e.g. the
							// third doctor with two specialities gives two tags with id 2.
							for (int j = 0; j < specialityjso.length(); j++) {
								Tag ta = new Tag();
								ta.setId(i);
								ta.setChecked(true);
								ta.setTitle(specialityjso.get(j).toString());
								ls.add(ta);
							}
							aada.setLs(ls);
							approveList.add(aada);
						}
						// The adapter is set only after every record parses; a JSONException
						// midway leaves no new adapter, though approveList already holds the
						// records read before it.
						adapter = new MyListAdapter();
						acApproveList.setAdapter(adapter);
						dissmissProgressDialog();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// A failed request or a record that does not parse ends the loading too.
				dissmissProgressDialog();
			}
		}
	};
}
