package com.obvifen.zhengmeban.homepage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll view around the topic tabs. setSomeParam hands it the tab row and the
 * activity that holds it; without arrow views beside the tabs it has nothing to keep of them.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, Activity activity) {
	}
}
