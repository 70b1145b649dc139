// Working replacement of the modified pull-to-refresh grid (not the original library): a HeaderGridView under
// the pull handling of PullToRefreshBase, with a header view that scrolls above the grid's items.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<HeaderGridView> {

    public interface ViewCallback {
        View setHeadView();
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's grid attributes (numColumns, spacing) reach the grid; its id stays on this view only.
        HeaderGridView grid = new HeaderGridView(context, attrs);
        grid.setId(View.NO_ID);
        return grid;
    }

    public void initHeadView(Context context, ViewCallback callback) {
        mRefreshableView.addHeaderView(callback.setHeadView());
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        HeaderGridView grid = mRefreshableView;
        return grid.getChildCount() == 0
                || (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        HeaderGridView grid = mRefreshableView;
        return grid.getLastVisiblePosition() >= grid.getCount() - 1;
    }
}
