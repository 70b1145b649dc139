package com.obvifen.zhengmeban.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that loads when the user sees it. FragmentPagerAdapter marks the current page with
 * setUserVisibleHint(true), often before the page's view exists; lazyLoad then waits for
 * onActivityCreated, so subclasses may use the views made in onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            if (isVisibleToUser) {
                lazyLoad();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * Called each time the fragment becomes visible to the user, once its view exists.
     */
    protected abstract void lazyLoad();

    /**
     * Called when the fragment stops being visible to the user.
     */
    protected void onInvisible() {
    }
}
