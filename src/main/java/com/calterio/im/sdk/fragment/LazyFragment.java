package com.calterio.im.sdk.fragment;

import com.calterio.base.sdk.fragment.BaseFragment;

/**
 * A fragment told when the user first sees it and when it is shown or hidden again: a page of a ViewPager
 * (through setUserVisibleHint) or a fragment on its own (visible while resumed). Its work waits for
 * onFirstUserVisible, so the pages that are not shown load nothing.
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatch(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatch(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            dispatch(false);
        }
    }

    private void dispatch(boolean visible) {
        if (visible) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
        }
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public void onFirstUserInvisible() {
    }

    public void onUserInvisible() {
    }
}
