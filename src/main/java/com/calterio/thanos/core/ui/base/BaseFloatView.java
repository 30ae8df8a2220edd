/*
 * Base for views shown in their own WindowManager overlay window rather than inside an activity.
 * attach builds the view tree and layout params and registers a receiver for the system dialog
 * close broadcast. FloatViewManager then adds the root view to the window manager, and dismiss
 * routes back through the manager, which removes the view and calls detach. Subclasses hook in
 * through createContentView and the optional callbacks, which attach runs in the order
 * onPreCreate, createContentView, onViewCreated, onConfigureLayoutParams.
 */
package com.calterio.thanos.core.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 使用WindowManager实现的悬浮View类
 */
public abstract class BaseFloatView {
    private View rootView;

    private Bundle arguments;

    private SystemDialogReceiver receiver = new SystemDialogReceiver();

    private WindowManager.LayoutParams layoutParams;

    private String tag;

    private Handler handler;

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void dismiss() {
        FloatViewManager.getInstance().dismiss(this);
    }

    /**
     * Returns null before attach and after detach, since it reads the root view's context.
     */
    public Context getContext() {
        return rootView != null ? rootView.getContext() : null;
    }

    protected abstract View createContentView(Context context, ViewGroup parent);

    /**
     * Its result is returned from the root view's key dispatch for back and home releases, so true
     * marks the key as handled.
     */
    protected boolean onBackKey() {
        return false;
    }

    protected void onPreCreate(Context context) {
    }

    protected void onDestroy() {
    }

    public void onResume() {

    }

    public void onPause() {
    }

    public void onHomeKey() {
    }

    protected void onConfigureLayoutParams(WindowManager.LayoutParams params) {
    }

    public void onRecentApps() {
    }

    protected void onViewCreated(View rootView) {
    }

    public void attach(Context context) {
        handler = new Handler(Looper.myLooper());
        onPreCreate(context);
        // The wrapper catches back and home key releases before child views see them; key presses
        // and all other keys go through normal dispatch.
        ViewGroup viewGroup = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
                    return onBackKey();
                }

                return super.dispatchKeyEvent(event);
            }
        };
        rootView = viewGroup;
        View contentView = createContentView(context, viewGroup);
        ((ViewGroup) rootView).addView(contentView);
        onViewCreated(rootView);
        // Defaults are set first so onConfigureLayoutParams can override type, format or gravity
        // for a subclass.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this.layoutParams = layoutParams;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        onConfigureLayoutParams(layoutParams);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void detach() {
        // Must run before rootView is cleared, since getContext reads the context from the root
        // view.
        getContext().unregisterReceiver(receiver);
        handler = null;
        rootView = null;
        onDestroy();
    }

    public void setArguments(Bundle args) {
        this.arguments = args;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Maps the close system dialogs broadcast to onHomeKey or onRecentApps by its reason extra; a
     * missing or other reason is ignored.
     */
    private class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        onHomeKey();
                    } else if (reason.equals(recentAppsValue)) {
                        onRecentApps();
                    }
                }
            }
        }
    }
}
