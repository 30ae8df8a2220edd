/*
 * Static helpers that add, show, hide, swap and remove fragments, each in its own transaction
 * committed at once with commitNowAllowingStateLoss. Every transaction helper does nothing once
 * the manager has saved its state. Each one checks isAdded and isHidden first so it only queues
 * operations that change something. The replaceFragment overloads keep both fragments added and
 * switch their visibility instead of replacing one with the other. isActive and isNotActive report
 * whether a fragment has a context, is not detached and is added.
 */
package com.calterio.merchant.city;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    /**
     * Unlike the other helpers, this one does not check for null, so both fragments must be
     * non-null.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment oldFragment, Fragment currentFragment, int layoutId) {

        if (fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The first time, the new fragment is added and the old one hidden; later calls only
        // toggle between two already added fragments.
        if (!currentFragment.isAdded()) {
            if (oldFragment.isAdded()) {
                fragmentTransaction.hide(oldFragment);
            }
            fragmentTransaction.add(layoutId, currentFragment);
        } else {
            // The old fragment is hidden only when it is added and visible, so repeat calls leave
            // no extra operations.
            if (oldFragment.isAdded() && !oldFragment.isHidden()) {
                fragmentTransaction.hide(oldFragment);
            }
            if (currentFragment.isHidden()) {
                fragmentTransaction.show(currentFragment);
            }
        }
        // commitNow applies the transaction synchronously, so isAdded and isHidden are already
        // updated for the next call; a transaction with no operations is still committed.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * This behaves the same as the overload above, except the first add registers the fragment
     * under addedTag so it can later be found by tag.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment oldFragment, Fragment currentFragment, int layoutId, String addedTag) {

        if (fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (!currentFragment.isAdded()) {
            if (oldFragment.isAdded()) {
                fragmentTransaction.hide(oldFragment);
            }
            fragmentTransaction.add(layoutId, currentFragment, addedTag);
        } else {
            if (oldFragment.isAdded() && !oldFragment.isHidden()) {
                fragmentTransaction.hide(oldFragment);
            }
            if (currentFragment.isHidden()) {
                fragmentTransaction.show(currentFragment);
            }
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public static void addOrShowFragment(FragmentManager fragmentManager, Fragment fragment, int layoutId) {
        // A null fragment or a manager with saved state leaves everything unchanged.
        if (fragment == null || fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.add(layoutId, fragment);
        } else {
            if (fragment.isHidden()) {
                fragmentTransaction.show(fragment);
            }
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * This is the same as the untagged overload, but the first add uses addTag.
     */
    public static void addOrShowFragment(FragmentManager fragmentManager, Fragment fragment, int layoutId, String addTag) {
        if (fragment == null || fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.add(layoutId, fragment, addTag);
        } else {
            if (fragment.isHidden()) {
                fragmentTransaction.show(fragment);
            }
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public static void showFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment == null || fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is shown only if it is added and hidden; otherwise the committed
        // transaction is empty.
        if (fragment.isAdded() && fragment.isHidden()) {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public static void hideFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment == null || fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is hidden only if it is added and visible, so repeated calls do nothing.
        if (fragment.isAdded() && !fragment.isHidden()) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }


    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment == null || fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment that is not added is left alone and an empty transaction is committed.
        if (fragment.isAdded()) {
            fragmentTransaction.remove(fragment);
        }

        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public static boolean isNotActive(Fragment fragment) {
        return !isActive(fragment);
    }

    /**
     * The checks run in order: null, then no context, then detached, each returning false; only
     * then does isAdded decide the result.
     */
    public static boolean isActive(Fragment fragment) {

        if (fragment == null) {
            return false;
        }

        Context context = fragment.getContext();

        if (context == null) {
            return false;
        }

        boolean isDetached = fragment.isDetached();

        if (isDetached) {
            return false;
        }
        return fragment.isAdded();
    }

}
