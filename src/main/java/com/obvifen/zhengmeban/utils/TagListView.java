package com.obvifen.zhengmeban.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.zhengmeban.R;

import java.util.List;

/**
 * Shows one R.layout.tag view (a TextView) per Tag, left to right, wrapping to a new line when
 * the next tag does not fit the width.
 */
public class TagListView extends ViewGroup {
    // Gap between tags on a line and between lines.
    private final int spacing;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Utils.dip2px(context, 6);
    }

    public void setTags(List<Tag> tags) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Tag tag : tags) {
            TextView tv = (TextView) inflater.inflate(R.layout.tag, this, false);
            tv.setText(tag.getTitle());
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int[] size = placeChildren(maxWidth, false);
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }

    /**
     * Walks the children in rows no wider than maxWidth, laying them out when layout is true.
     * Returns the width and height that the rows take, padding included.
     */
    private int[] placeChildren(int maxWidth, boolean layout) {
        int right = maxWidth - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        return new int[] {usedWidth + getPaddingRight(), y + lineHeight + getPaddingBottom()};
    }
}
