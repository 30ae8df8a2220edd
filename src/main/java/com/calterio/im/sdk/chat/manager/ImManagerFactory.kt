/*
 * Single place where chat screens get their managers. Each builder wraps its argument in a new
 * implementation instance and hands it back, typed as the matching interface in every case except
 * the convert builder. Nothing is cached, so every call creates a separate manager. Nothing here
 * calls manage(), so the caller must call it.
 */
package com.calterio.im.sdk.chat.manager

import android.view.View

import com.calterio.im.sdk.chat.manager.impl.ImConverManager
import com.calterio.im.sdk.chat.manager.impl.ImCustomerInfoManager
import com.calterio.im.sdk.chat.manager.impl.ImEditorManager
import com.calterio.im.sdk.chat.manager.impl.ImFileManager
import com.calterio.im.sdk.chat.manager.impl.ImMenuManager
import com.calterio.im.sdk.chat.manager.impl.ImMessageListManager
import com.calterio.im.sdk.chat.manager.impl.ImNavigationManager
import com.calterio.im.sdk.chat.manager.impl.ImTipManager
import com.calterio.im.sdk.chat.manager.impl.ImUnreadManager
import com.calterio.im.sdk.chat.manager.impl.ImWaitingManager
import com.calterio.im.sdk.chat.view.RefreshLoadRecyclerView

object ImManagerFactory {
    fun buildNavigationManager(view: View) : IImNavigationManager{
        return ImNavigationManager(view)
    }

    fun buildCustomerInfoManager(view: View) : IImCustomerInfoManager {
        return ImCustomerInfoManager(view)
    }

    /**
     * This is the only builder that takes a RefreshLoadRecyclerView rather than a plain View.
     */
    fun buildMessageListManager(recyclerView: RefreshLoadRecyclerView) : IImMessageListManager{
        return ImMessageListManager(recyclerView)
    }

    fun buildEditorManager(view: View) : IImEditorManager {
        return ImEditorManager(view)
    }

    fun buildMenuManager(view: View) : IImMenuManager {
        return ImMenuManager(view)
    }

    fun buildUnreadManager(view: View) : IImUnreadManager {
        return ImUnreadManager(view)
    }

    fun buildWaitingManager(view: View) : IImWaitingManager{
        return ImWaitingManager(view)
    }

    /**
     * Unlike the other builders, this returns the concrete ImConverManager type rather than an
     * interface.
     */
    fun buildConvertManager(view: View) : ImConverManager{
        return ImConverManager(view)
    }

    fun buildTipManager(view: View) : IImTipManager{
        return ImTipManager(view)
    }

    /**
     * Needs no view, because ImFileManager is built with no arguments.
     */
    fun buildFileManager() : IImFileManager{
        return ImFileManager()
    }
}
