// Working replacement of the pull-to-refresh library's base view (not the original library): a vertical
// LinearLayout holding a loading label above the refreshable view. A vertical drag past PULL_DISTANCE_DP,
// down while the view is at its top or up while it is at its end, calls the listener when the finger lifts.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 40;

    protected final T mRefreshableView;
    private final TextView mLoadingLabel;
    private final int mTouchSlop;
    private final float mPullDistance;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        // Shown while a pull-down refresh runs, hidden by onRefreshComplete.
        mLoadingLabel = new TextView(context);
        mLoadingLabel.setGravity(android.view.Gravity.CENTER);
        mLoadingLabel.setVisibility(GONE);
        addView(mLoadingLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mLoadingLabel.setVisibility(GONE);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLoadingLabel.setText(label);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && isReadyForPullStart()) || (dy < -mTouchSlop && isReadyForPullEnd())) {
                    mPulling = true;
                }
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                mPulling = false;
                if (mListener == null) {
                    return true;
                }
                if (dy > mPullDistance && isReadyForPullStart()) {
                    mLoadingLabel.setVisibility(VISIBLE);
                    mListener.onPullDownToRefresh(this);
                } else if (dy < -mPullDistance && isReadyForPullEnd()) {
                    mListener.onPullUpToRefresh(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                return true;
        }
        return true;
    }
}
