/*
 * Base for view-backed managers: it holds the content view and resolves child views and Resources
 * through it.
 */
package com.calterio.im.sdk.chat.manager.impl

import android.content.res.Resources
import android.view.View

import androidx.annotation.IdRes

import com.calterio.im.sdk.chat.manager.IImManager

abstract class BaseImManager(protected var mContentView: View) : IImManager {

    /**
     * The return type is non-null View, so the id must exist under mContentView.
     */
    protected fun findViewById(@IdRes id: Int): View{
        return mContentView.findViewById(id)
    }

    protected fun getResources(): Resources{
        return mContentView.resources
    }
}
