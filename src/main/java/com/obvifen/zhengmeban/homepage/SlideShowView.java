/*
 * Banners arrive through setImageUris, which rebuilds the pages, the dots and the timer from
 * scratch each time. A Handler posts the next Runnable to turn the pager, and the page-change
 * listener moves the highlighted dot to match. The main pager passed in is used only while touches
 * are dispatched, and a tap on a page goes to open.
 */
package com.obvifen.zhengmeban.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvifen.zhengmeban.R;
import com.obvifen.zhengmeban.livestreaming.WebActivity;
import com.obvifen.zhengmeban.utils.Utils;
import com.obvifen.zhengmeban.utils.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banners (R.layout.layout_slideshow): one page per banner image, turning by itself
 * every 5 s, with a dot per banner. A tap opens what the banner's type names.
 */
public class SlideShowView extends FrameLayout {
	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private static final int INTERVAL = 5000;
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> dots = new ArrayList<ImageView>();
	// The main screen's pager, kept from taking swipes that start on the banners.
	private ViewPager parentPager;
	private Handler handler = new Handler();
	/**
	 * Reposts itself after each turn, so once started it keeps turning until removeCallbacks stops
	 * it.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page after the last: with 3 banners, page 2 gives (2 + 1) % 3 =
			// 0. It never divides by zero, because it is only posted when there are at least two
			// dots.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % dots.size());
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.linearlayout);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setBackgroundResource(i == position ? R.drawable.guide_dot_deep : R.drawable.guide_dot);
				}
			}
		});
	}

	public void setImageUris(List<LunBoBean> imageUris, ViewPager parentPager) {
		this.parentPager = parentPager;
		// Stops the timer left from an earlier call, so calling this again does not run two timers
		// that turn the pages twice as fast.
		handler.removeCallbacks(next);
		dots.clear();
		dotLayout.removeAllViews();
		List<View> views = new ArrayList<View>();
		// The dot size in pixels. With density 2, 8 dp gives 16 px, and each dot gets 8 px of
		// margin on either side.
		int dotSize = Utils.dip2px(getContext(), 8);
		for (int i = 0; i < imageUris.size(); i++) {
			final LunBoBean banner = imageUris.get(i);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(banner.getLitpic(), iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open(banner);
				}
			});
			views.add(iv);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			dot.setLayoutParams(lp);
			// The first dot starts highlighted because a new adapter opens on page 0, which fires
			// no page-change callback.
			dot.setBackgroundResource(i == 0 ? R.drawable.guide_dot_deep : R.drawable.guide_dot);
			dotLayout.addView(dot);
			dots.add(dot);
		}
		viewPager.setAdapter(new ViewPagerAdapter(views));
		// One banner or none gets no timer, since there is nothing to turn to.
		if (dots.size() > 1) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	/**
	 * "video" opens the video page, "live" the live page and "ad" the web page.
	 */
	private void open(LunBoBean banner) {
		// The type is compared as "video".equals(...), so a null or unknown type leaves intent
		// null and the tap does nothing.
		Intent intent = null;
		if ("video".equals(banner.getBannerType())) {
			intent = new Intent(getContext(), VideoDisplayActivity2.class);
			intent.putExtra("VideoId", banner.getId());
		} else if ("live".equals(banner.getBannerType())) {
			intent = new Intent(getContext(), WebActivity.class);
			intent.putExtra("zhiboUrl", banner.getUrl());
		} else if ("ad".equals(banner.getBannerType())) {
			intent = new Intent(getContext(), FeedBackActivity.class);
			intent.putExtra("url", banner.getUrl());
		}
		if (intent != null) {
			getContext().startActivity(intent);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a finger is down on the banners, the main pager may not intercept the gesture.
		if (parentPager != null) {
			int action = ev.getActionMasked();
			// True for down and move events and false on up or cancel, so the main pager can take
			// swipes again once the finger lifts.
			parentPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
