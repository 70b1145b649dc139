/*
 * Shows two images, from the "one" and "two" extras, as swipeable full pages with a row of dots
 * marking the current page. Tapping an image closes the viewer. The button, shown only on the last
 * page, opens InterestActivity and closes this one. onPageSelected moves the highlight through
 * setCurDot, which keeps currentIndex in step with the deep dot.
 */
package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.activity.InterestActivity;
import com.obvifen.zhengmeban.utils.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageLookBigActivity extends Activity implements OnPageChangeListener {
	
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private Button button;
	private List<String> pics = new ArrayList<String>();
	String oneImage ,twoImage;
	// 底部小点图片
	private ImageView[] dots;
	List<ImageView> ivDots = new ArrayList<ImageView>();

	// 记录当前选中位置
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_look);
		oneImage = getIntent().getStringExtra("one");
		twoImage = getIntent().getStringExtra("two");
		// pics must be filled before initView, because initDots sizes the dot array from
		// pics.size().
		pics.add(oneImage);
		pics.add(twoImage);
		//初始化页面
		initView();
		//定义一个ArrayList来存放View 
		views = new ArrayList<View>();
		LayoutParams mParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < pics.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setLayoutParams(mParams);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(pics.get(i), iv);
			views.add(iv);
		}
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ImageLookBigActivity.this,InterestActivity.class));
				finish();
			}
		});
	}

	//初始化页面
	private void initView() {
	    button = (Button) findViewById(R.id.button_image);
		vp = (ViewPager) findViewById(R.id.viewpager_image);
		initDots();
	}
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_image);
		dots = new ImageView[pics.size()];
		// 循环取得小点图片
		for (int i = 0; i < pics.size(); i++) {
			// The dots are the first pics.size() children of ll_image, so that layout must hold at
			// least two ImageView children.
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setBackgroundResource(R.drawable.guide_dot);
			dots[i].setTag(i);
		}
		// Page 0 starts highlighted.
		currentIndex = 0;
		dots[currentIndex].setBackgroundResource(R.drawable.guide_dot_deep);

	}
	private void setCurDot(int positon) {
		// Positions outside pics and the position already current are ignored. Example: moving
		// from 0 to 1 deepens dot 1, resets dot 0 and sets currentIndex to 1.
		if (positon < 0 || positon > pics.size() - 1 || currentIndex == positon) {
			return;
		}
		System.out.println("positon=" + positon);
		dots[positon].setBackgroundResource(R.drawable.guide_dot_deep);
		System.out.println("currentIndex=" + currentIndex);
		dots[currentIndex].setBackgroundResource(R.drawable.guide_dot);
		currentIndex = positon;
	}
   
	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public void onPageSelected(int position) {
		setCurDot(position);

		// With two pictures, the button shows only on position 1.
		if (position == pics.size() - 1) {
			button.setVisibility(View.VISIBLE);
			
		} else {
			button.setVisibility(View.GONE);
		}
	}

}
