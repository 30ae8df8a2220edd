/*
 * Hosts the Flutter "aboutMe" page in a boost container and answers its method channel from native
 * update data. Attaching binds the fragment to its AboutActivity. Plugin registration wires the
 * error-report channel and the about channel to this handler. Closing the container finishes that
 * activity. Update info is fetched once, when the fragment is constructed, and each channel call
 * reads that stored item.
 */
package com.calterio.merchant.about

import android.content.Context
import com.calterio.merchant.appupdate.AppUpdateUtils
import com.calterio.merchant.flutter.channel.FlutterReportErrorChannel
import com.taobao.idlefish.flutterboost.containers.BoostFlutterFragment
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.Collections

class AboutFragment : BoostFlutterFragment(), MethodChannel.MethodCallHandler {

    companion object {
        fun instance(): AboutFragment {
            return AboutFragment()
        }
    }

    lateinit var activity :AboutActivity

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be an AboutActivity; any other context fails this cast.
        this.activity = context as AboutActivity
    }

    override fun getContainerName(): String {
        return "aboutMe"
    }


    override fun destroyContainer() {
        activity.finish()
    }

    override fun onRegisterPlugins(registry: PluginRegistry) {
        GeneratedPluginRegistrant.registerWith(registry)
        FlutterReportErrorChannel(boostFlutterView)
        MethodChannel(boostFlutterView, "merchant.mafengwo.com/page/mine/about").setMethodCallHandler(this)
    }

    override fun getContainerParams(): MutableMap<Any, Any> {
        return Collections.emptyMap<Any, Any>()
    }

    private val appModelItem = AppUpdateUtils.getInstance()?.getAppModelItem()
    /**
     * getNewVersion answers null unless hasNewVersion is 1. With no model item, both checks see
     * null, so Flutter gets null.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "showUpdateDialog" -> {
                activity.update()
                result.success(null)
            }

            "getNewVersion" -> {
                val newestVersion = appModelItem?.newestVersion

                if (appModelItem?.hasNewVersion == 1) {
                    result.success(newestVersion)
                } else {
                    result.success(null)
                }

            }
            else -> {
                result.notImplemented()
            }
        }
    }


}
