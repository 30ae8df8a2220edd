/*
 * Counts started activities through Application lifecycle callbacks once register is called with
 * the Application. When the count rises from zero to one, it sets the shared frontState to "1" and
 * calls onAppFront on every listener. When the count drops back to zero, it sets "-1" and calls
 * onAppBackground.
 */
package com.calterio.base.leaveapp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

class AppFrontBackManager {

    interface FrontBackListener {
        fun onAppFront()
        fun onAppBackground()
    }

    companion object {
        // 1=前台，-1=后台
        var frontState = "1"

        private val instance: AppFrontBackManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppFrontBackManager()
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1) {
                frontState = "1"
                listeners.forEach {
                    it.onAppFront()
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (startedCount == 0) {
                frontState = "-1"
                listeners.forEach {
                    it.onAppBackground()
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * Number of activities between onActivityStarted and onActivityStopped. A switch from one
     * activity to another goes 1→2→1 because the next one starts before the previous one stops, so
     * no background event fires.
     */
    private var startedCount = 0

    val listeners: CopyOnWriteArrayList<FrontBackListener> = CopyOnWriteArrayList()

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
