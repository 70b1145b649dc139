/*
 * Shows a grid of items passed as three parallel string lists in the intent, each cell with a name
 * and an icon. Tapping a cell opens ProjectNameActivity with that cell's name as "category". The
 * public static LookProject field refers to the running instance and is cleared when that instance
 * is destroyed.
 */
package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;

import java.util.ArrayList;
import java.util.List;

public class LookProjectActivity extends Activity {

	ImageView ivLookBreak;
	GridView lookGril;
	
	/**
	 * Holds the latest instance. It is set in onCreate and cleared when that instance is destroyed.
	 */
	public static Activity LookProject;
	List<String> listIcon = new ArrayList<String>();
	List<String> listName = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();
	private MyGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_look_project);
		LookProject = this;
		ivLookBreak = (ImageView) findViewById(R.id.iv_look_break);
		// All three extras must be present, since ArrayList.addAll throws NullPointerException on
		// a null list.
		listName.addAll(getIntent().getStringArrayListExtra("listName"));
		listIcon.addAll(getIntent().getStringArrayListExtra("listIcon"));
		listId.addAll(getIntent().getStringArrayListExtra("listId"));
		lookGril = (GridView) findViewById(R.id.look_gril);
		ivLookBreak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new MyGridAdapter();
		lookGril.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LookProject == this) {
			LookProject = null;
		}
	}

	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows listIcon, and getView also indexes listName by the same position,
			// so listName must be at least as long as listIcon.
			return listIcon.size();
		}

		@Override
		public Object getItem(int position) {
			return listIcon.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoder vh = null;
			// A new cell is inflated only when no recycled view is given. Its views are cached in
			// a ViewHoder tag, so reused cells skip the lookups.
			if (convertView == null) {
				vh = new ViewHoder();
				convertView = View.inflate(getApplicationContext(), R.layout.activity_look_grid_adapter, null);
				vh.look_image = (ImageView) convertView.findViewById(R.id.look_image);
				vh.look_name = (TextView) convertView.findViewById(R.id.look_name);
				vh.look_line = (LinearLayout) convertView.findViewById(R.id.look_line);
				convertView.setTag(vh);
			} else {
				vh = (ViewHoder) convertView.getTag();
			}
			vh.look_name.setText(listName.get(position));
			ImageLoader.getInstance().displayImage(listIcon.get(position), vh.look_image);
			// The listener is replaced on each bind, so a recycled cell opens the category of its
			// current position.
			vh.look_line.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), ProjectNameActivity.class);
					intent.putExtra("category", listName.get(position));
					startActivity(intent);
					
				}
			});
			return convertView;
		}

		class ViewHoder {
			ImageView look_image;
			LinearLayout look_line;
			TextView look_name;
		}
	}

}
