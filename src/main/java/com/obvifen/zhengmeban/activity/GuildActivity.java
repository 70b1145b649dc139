/*
 * Shows a four-page guide of bundled images, which BaseActivity opens when the installed version
 * code exceeds the stored one. A row of dot images under the pager marks the current page. On the
 * last page the dots hide and a button appears; the button opens the main screen and stores the
 * current version code under "version", so BaseActivity skips the guide until the version code
 * grows.
 */
package com.obvifen.zhengmeban.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.utils.Sp;
import com.obvifen.zhengmeban.utils.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page listener, so onPageSelected drives both the dots and the button.
 */
@SuppressLint("NewApi")
public class GuildActivity extends Activity implements ViewPager.OnPageChangeListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guild);
		// Caches each image in memory and on disk; RGB_565 uses 2 bytes per pixel instead of the 4
		// of ARGB_8888.
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The list order sets the page order and the number of dots; onPageSelected assumes
		// exactly four pages.
		pics.add("assets://guide1.jpg");
		pics.add("assets://guide2.jpg");
		pics.add("assets://guide3.jpg");
		pics.add("assets://guide4.jpg");
		// Must run after pics is filled, because initDots sizes the dot array from it.
		initView();

		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(mParams);
			// Each page image loads asynchronously through ImageLoader.
			ImageLoader.getInstance().displayImage(pics.get(i), iv,
					defaultOptions);
			views.add(iv);
		}
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(GuildActivity.this,
						MainFragmentActivity.class));
				// 获取packagemanager的实例
				PackageManager packageManager = getPackageManager();
				// getPackageName()是当前应用的包名，0表示不附加额外信息
				PackageInfo packInfo;
				try {
					packInfo = packageManager.getPackageInfo(getPackageName(),
							0);
					int vcode = packInfo.versionCode;
					// Stores the current version code so that BaseActivity's intoApp goes straight
					// to the main screen next time.
					Sp.putInt(getApplicationContext(), "version", vcode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// Finishing removes the guide from the back stack.
				GuildActivity.this.finish();

			}
		});
	}

	DisplayImageOptions defaultOptions;

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private Button button;
	private List<String> pics = new ArrayList<String>();
	List<ImageView> ivDots = new ArrayList<ImageView>();
	private void initView() {
		button = (Button) findViewById(R.id.button);
		vp = (ViewPager) findViewById(R.id.viewpager);
		initDots();
	}

	// 底部小点图片
	private ImageView[] dots;
	// 记录当前选中位置
	private int currentIndex;
	LinearLayout ll;

	/**
	 * Uses the first pics.size() children of the ll layout as the dots, so the layout must hold at
	 * least that many ImageView children.
	 */
	private void initDots() {
		dots = new ImageView[pics.size()];
		ll = (LinearLayout) findViewById(R.id.ll);
		for (int i = 0; i < pics.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setBackgroundResource(R.drawable.guide_dot);
			dots[i].setTag(i);
		}

		currentIndex = 0;
		// Page 0 starts selected.
		dots[currentIndex].setBackgroundResource(R.drawable.guide_dot_deep);
	};

	/**
	 * Out-of-range or unchanged positions are ignored. Otherwise only the selected dot gets the
	 * deep image; for position 2, dots 0, 1 and 3 get the plain one.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > pics.size() - 1 || currentIndex == positon) {
			return;
		}
		for (int i = 0; i < dots.length; i++) {
			if (i == positon) {
				dots[i].setBackgroundResource(R.drawable.guide_dot_deep);
			} else {
				dots[i].setBackgroundResource(R.drawable.guide_dot);
			}
		}

		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 设置底部小点选中状态
		setCurDot(position);
		// Position 3 is the last of the four pages; only there is the enter button shown instead
		// of the dots.
		if (position == 3) {
			button.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}
	}

}
