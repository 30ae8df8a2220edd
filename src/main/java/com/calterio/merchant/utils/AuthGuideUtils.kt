/*
 * Turns a semicolon-separated string of component descriptions into ComponentNames and launches
 * the first one that starts. parseIntents builds the list, and gotoAuthGuide walks it in order.
 * generateTargetActivity qualifies short activity names with their package.
 */
package com.calterio.merchant.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.calterio.core.login.LoginCommon
import com.calterio.log.Logger

object AuthGuideUtils {

    /**
     * Names that contain the package or start with "com." are kept as they are. For package
     * com.a.b, both ".Main" and "Main" become "com.a.b.Main".
     */
    private fun generateTargetActivity(packageName: String, targetActivity: String): String {
        var tempActivity = targetActivity
        if (tempActivity.contains(packageName) || tempActivity.startsWith("com.")) {
            return tempActivity
        }
        if (tempActivity.startsWith(".")) {
            tempActivity = packageName + tempActivity
        } else {
            tempActivity = "$packageName.$tempActivity"
        }

        return tempActivity
    }

    fun gotoAuthGuide(context: Context, componentList: ArrayList<ComponentName>) {
        val intent = Intent()
        // NEW_TASK is needed because the context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        for (index in componentList.indices) {
            try {
                intent.component = componentList[index]
                context.startActivity(intent)
                return
            } catch (e: Exception) {
                // The toast shows only if the last candidate fails, and an empty list starts
                // nothing and shows nothing.
                if (index == componentList.size - 1) {
                    Toast.makeText(context.applicationContext, "跳转失败，需要手动在系统里设置", Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    fun parseIntents(intents: String): ArrayList<ComponentName> {
        if (LoginCommon.DEBUG) {
            Logger.debug("Morgan", "parseIntents  intents is $intents")
        }
        val results = intents.split(";")
        val componentList = ArrayList<ComponentName>()
        // Once an entry lacks "/.", the separator stays "/" for every later entry.
        var sign = "/."
        for (i in results.indices) {
            if (!results[i].contains(sign)) {
                sign = "/"
            }
            // The first two characters of the package part are dropped; for example,
            // "p:com.a.b/.Main" gives package "com.a.b" and activity "Main".
            val packageName = results[i].split(sign)[0].substring(2)
            val targetActivity = results[i].split(sign)[1]
            componentList.add(ComponentName(packageName.trim(),
                    generateTargetActivity(packageName.trim(), targetActivity.trim())))
        }
        return componentList
    }
}
