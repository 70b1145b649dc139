package com.obvifen.zhengmeban.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for de.hdodenhof.circleimageview.CircleImageView, as its layouts use it.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
