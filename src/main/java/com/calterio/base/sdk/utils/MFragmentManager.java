/*
 * Keeps one shared list of registered fragments so they can all be told to release resources
 * together. Registration skips duplicates, and release calls releaseResource on each entry before
 * emptying the list.
 */
package com.calterio.base.sdk.utils;

import com.calterio.base.sdk.fragment.BaseFragment;

import java.util.ArrayList;

public class MFragmentManager {

    private static MFragmentManager fragmentManager;

    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public static MFragmentManager getInstance() {
        if (fragmentManager == null) {
            fragmentManager = new MFragmentManager();
        }
        return fragmentManager;
    }

    public void registerFragments(BaseFragment fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
    }

    public void release() {
        for (BaseFragment fragment : fragments) {
            fragment.releaseResource();
        }
        // After clearing, fragments must be registered again before a later release reaches them.
        fragments.clear();
    }

    public void removeFragments(BaseFragment fragment) {
        fragments.remove(fragment);
    }

}
