/*
 * Fragment container activity that keeps its own stack of ThanosFragments alongside the fragment
 * manager's back stack. showFragment adds each new fragment over the content view and onto both
 * stacks. onBackPressed first lets the top fragment consume the press; otherwise it pops one entry
 * from each stack and finishes the activity once none remain.
 */
package com.calterio.thanos.core.ui.base;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calterio.core.login.LoginCommon;

import java.util.ArrayDeque;

/**
 * 简易的容器Activity，只用作Fragment容器用
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the newest fragment at the front; push and removeFirst keep it in step with the back
     * stack entries added in showFragment.
     */
    private ArrayDeque<ThanosFragment> fragmentStack = new ArrayDeque<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments restored after the activity is recreated are tracked again, newest first.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof ThanosFragment) {
                fragmentStack.push((ThanosFragment) restored);
            }
        }
    }

    public void showFragment(Class<? extends ThanosFragment> fragmentClazz, Bundle data) {
        try {
            // Needs an accessible no-argument constructor; otherwise the exceptions below are
            // caught, logged only in debug builds, and no fragment is shown.
            ThanosFragment fragment = fragmentClazz.newInstance();
            if (data != null) {
                fragment.setArguments(data);
            }
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(android.R.id.content, fragment);
            fragmentStack.push(fragment);
            fm.addToBackStack("");
            fm.commit();
        } catch (InstantiationException e) {
            if (LoginCommon.isDebug())
                Log.e(BaseActivity.class.getSimpleName(), e.toString());
        } catch (IllegalAccessException e) {
            if (LoginCommon.isDebug())
                Log.e(BaseActivity.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (!fragmentStack.isEmpty()) {
            ThanosFragment fragment = fragmentStack.getFirst();
            if (fragment.consumesBackPress()) {
                return;
            }
            fragmentStack.removeFirst();
            // Once this class's stack has been popped, super pops the matching back stack
            // transaction.
            super.onBackPressed();
            if (fragmentStack.isEmpty()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }
}
