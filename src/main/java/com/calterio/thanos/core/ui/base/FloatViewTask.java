/*
 * Parameters for one FloatViewManager.show call; mode 0 always adds a new view, mode 1 adds one
 * only when none of the class exists.
 */
package com.calterio.thanos.core.ui.base;

import android.os.Bundle;

/**
 * 用于FloatViewManager#show时的参数配置实体类
 */
public class FloatViewTask {

    public int mode = 0;
    public Class<? extends BaseFloatView> viewClass;

    public Bundle arguments;

    public String tag;

    public FloatViewTask(Class<? extends BaseFloatView> viewClass) {
        this.viewClass = viewClass;
    }
}
