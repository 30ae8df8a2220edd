/*
 * Base fragment whose view comes from getLayoutResId or, when that is not positive, from
 * createContentView. The entry float view is shown again on view destruction with mode 1, so
 * FloatViewManager adds no second copy. Subclasses can make the root view swallow all touches, so
 * input does not fall through to views under it, and can claim back presses, which BaseActivity
 * checks before popping.
 */
package com.calterio.thanos.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import floatwindow.ThanosEntryFloatView;

/**
 * Base fragment for Thanos screens. It hides the ThanosEntryFloatView while its view
 * exists and shows it again when the view is destroyed.
 */
public class ThanosFragment extends Fragment {


    private int containerId;
    private View rootView;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the id of the view's parent when rootView already has one; otherwise containerId
        // keeps its previous value.
        fetchContainerId();
        try {
            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).getWindow().getDecorView().requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatViewManager.getInstance().removeByType(ThanosEntryFloatView.class);
    }

    private void fetchContainerId() {
        if (rootView != null) {
            View parent = (View) rootView.getParent();
            if (parent != null) {
                containerId = parent.getId();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FloatViewTask task = new FloatViewTask(ThanosEntryFloatView.class);
        task.mode = 1;
        FloatViewManager.getInstance().show(task);
    }

    /**
     * Works only after onCreateView has set a non-null rootView.
     */
    public final <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected boolean consumesTouches() {
        return false;
    }

    protected boolean consumesBackPress() {
        return false;
    }

    /**
     * The default returns rootView, which is still null when onCreateView falls back here, so a
     * subclass without a layout id must override it.
     */
    protected View createContentView(Bundle savedInstanceState) {
        return rootView;
    }

    protected int getLayoutResId() {
        return 0;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        if (layoutResId > 0) {
            rootView = inflater.inflate(layoutResId, container, false);
        }
        if (this.rootView == null) {
            rootView = createContentView(savedInstanceState);
        }
        // Touches are swallowed only when a root view exists; a null view is returned as is.
        if (consumesTouches()) {
            if (rootView != null) {
                rootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //消费上层传下来的点击事件
                        return true;
                    }
                });
            }
        }
        return rootView;
    }
}
