// Working replacement of the pull-to-refresh library's HeaderGridView (not the original library): a GridView
// whose first row is a header view spanning all columns. The adapter is wrapped: cell 0 of that row holds the
// header at the grid's full width, the other cells of the row are invisible fillers of the header's height.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class HeaderGridView extends GridView {

    /** AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER (hidden): such views are neither recycled nor reused. */
    private static final int HEADER_VIEW_TYPE = -2;

    private FrameLayout mHeaderContainer;
    private ListAdapter mAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View header) {
        mHeaderContainer = new FullWidthLayout(getContext());
        mHeaderContainer.addView(header);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter == null ? null : new HeaderAdapter());
    }

    private int headerCells() {
        return mHeaderContainer == null ? 0 : Math.max(1, getNumColumns());
    }

    /** Measures its content at the grid's full width, though the grid gives it one column. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Fills the rest of the header row, as tall as the header so the next row starts below it. */
    private class Filler extends View {
        Filler(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeaderContainer.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            return position < cells ? null : mAdapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : mAdapter.getItemId(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position == 0 && cells > 0) {
                return mHeaderContainer;
            }
            if (position < cells) {
                return new Filler(parent.getContext());
            }
            return mAdapter.getView(position - cells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            return position < cells ? HEADER_VIEW_TYPE : mAdapter.getItemViewType(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mHeaderContainer == null && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            return position >= cells && mAdapter.isEnabled(position - cells);
        }

        // The wrapped adapter's notifyDataSetChanged reaches the grid directly.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
