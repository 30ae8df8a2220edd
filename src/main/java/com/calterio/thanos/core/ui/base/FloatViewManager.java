/*
 * Singleton that owns every overlay BaseFloatView and the window manager they are shown in. init
 * must run first, since show and the removal methods use the stored application context and window
 * manager. show creates a view from a FloatViewTask, attaches it, adds it to the window and
 * notifies listeners. dismiss and removeByType remove the window view before detach clears it, and
 * onResume and onPause forward to each live view.
 */
package com.calterio.thanos.core.ui.base;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.calterio.core.login.LoginCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 悬浮View管理类，Thanos探针基于WindowManager实现的界面展示均由此处push出
 */
public class FloatViewManager {

    private List<BaseFloatView> floatViews = new ArrayList<>();
    private Context appContext;
    private WindowManager windowManager;

    private static class ManagerHolder {
        private static FloatViewManager INSTANCE = new FloatViewManager();
    }

    public static FloatViewManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    public void show(FloatViewTask task) {
        try {
            if (task.viewClass == null) {
                return;
            }
            // Mode 1 shows at most one view per class: if one already exists nothing is added, and
            // an open panel view is closed instead, so showing the panel again toggles it.
            if (task.mode == 1) {
                for (BaseFloatView view : floatViews) {
                    if (task.viewClass.isInstance(view)) {
                        //已显示的ThanosPanelFloatView再次显示时将其关闭
                        if (view instanceof ThanosPanelFloatView) {
                            FloatViewManager.getInstance().removeByType(view.getClass());
                        }
                        // Returning right after removeByType means the for-each iterator is never
                        // advanced over the list it just changed.
                        return;
                    }
                }
            }
            BaseFloatView view = task.viewClass.newInstance();
            view.setArguments(task.arguments);
            view.setTag(task.tag);
            // The view is listed before attach, and addView needs the root view and layout params
            // that attach creates.
            floatViews.add(view);
            view.attach(appContext);
            windowManager.addView(view.getRootView(), view.getLayoutParams());
            for (FloatViewListener listener : listeners) {
                listener.onFloatViewAdded(view);
            }
        } catch (InstantiationException e) {
            if (LoginCommon.isDebug()) Log.e(FloatViewManager.class.getSimpleName(), e.toString());
        } catch (IllegalAccessException e) {
            if (LoginCommon.isDebug()) Log.e(FloatViewManager.class.getSimpleName(), e.toString());
        }
    }

    private List<FloatViewListener> listeners = new ArrayList<>();

    public void addListener(FloatViewListener listener) {
        listeners.add(listener);
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void onResume() {
        for (BaseFloatView view : floatViews) {
            view.onResume();
        }
    }

    public void onPause() {
        for (BaseFloatView view : floatViews) {
            view.onPause();
        }
    }

    public void dismiss(BaseFloatView floatView) {
        windowManager.removeView(floatView.getRootView());
        floatView.detach();
        floatViews.remove(floatView);
    }

    public void removeByType(Class<? extends BaseFloatView> clazz) {
        // An explicit iterator lets matching views be removed from the list during the loop;
        // instances of subclasses match too.
        Iterator<BaseFloatView> it = floatViews.iterator();
        while (it.hasNext()) {
            BaseFloatView floatView = it.next();
            if (clazz.isInstance(floatView)) {
                windowManager.removeView(floatView.getRootView());
                floatView.detach();
                it.remove();
            }
        }
    }

    public void removeListener(FloatViewListener listener) {
        this.listeners.remove(listener);
    }

    public interface FloatViewListener {
        void onFloatViewAdded(BaseFloatView floatView);
    }
}
