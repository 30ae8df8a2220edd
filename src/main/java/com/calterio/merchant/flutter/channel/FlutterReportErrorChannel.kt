/*
 * Receives Flutter crash reports and writes them to a per-version error log on external storage.
 * Static helpers wipe that folder and test whether it exists.
 */
package com.calterio.merchant.flutter.channel

import com.calterio.base.sdk.filer.Filer
import com.calterio.core.login.LoginCommon
import com.calterio.log.Logger
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

class FlutterReportErrorChannel(flutterView: FlutterView) {


    companion object {

        const val errorRootPath = "Config/flutter_error/"

        fun clear() {
            Filer.deleteSDCardFile(Filer.getFilePathOnSDCard("Config",false) + "flutter_error")
        }

        fun isUserFlutter():Boolean {
            // True only while no flutter_error entry named by the current version code exists.
            val filer = !Filer.isFileExist(Filer.getFilePathOnSDCard("Config",false) + "flutter_error/" + LoginCommon.AppVerCode)
            return filer
        }

    }

    init {
        val channel = MethodChannel(flutterView, "merchant.mafengwo.com/report_error")
        channel.setMethodCallHandler { methodCall, result ->
            if ("reportCrash" == methodCall.method) {
                val error = methodCall.arguments.toString()
                // MissingPluginException reports are never saved; they are only logged, and only
                // in debug builds.
                if (!error.contains("MissingPluginException")) {
                    saveErrorLog(error)
                }
                else if (LoginCommon.isDebug()){
                    Logger.log("Flutter Error",error)
                }
            }
        }
    }

    private fun saveErrorLog(log:String){
        // Each report goes to error.log under the version-code folder.
        Filer.saveFile(log, errorRootPath + LoginCommon.AppVerCode,"error.log")
    }

}
