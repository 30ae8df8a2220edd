/*
 * Is the target of the periodic job. Each start builds a PushConfiguration with sound, icons and
 * receiver actions, passes it to MPushManager, then starts Getui push, all inside onStartJob. All
 * work ends before onStartJob returns, so the job counts as finished at once.
 */
package com.calterio.merchant.jobscheduler

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import com.calterio.core.login.LoginCommon
import com.calterio.log.Logger
import com.calterio.merchant.R
import com.calterio.push.MPushManager
import com.calterio.push.PushConfiguration

class PushJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        initPush(params)
        //当JobSchedule结束后，需要调用jobFinished(params,needsReschedule)方法，不然即使服务结束该JobSchedule还是会占用资源
        // true:系统需要等待程序调用jobFinished()方法，然后将销毁服务之类的通知系统；false:服务已经执行完成毕，不需要系统调用任何方法
        return false
    }

    /**
     * Returning false means a run the system stops early is not rescheduled.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }

    /**
     * START_STICKY asks the system to recreate this service after it is killed, if it was started
     * through startService.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    private fun initPush(params: JobParameters) {
        if (LoginCommon.DEBUG) {
            Logger.log("", " PushJobService =onStartJob Start")
        }

        val pushConfiguration = PushConfiguration(application)
        with(pushConfiguration) {
            setSoundEnable(true)
            setApplication(this@PushJobService.application)
            // Builds an android.resource URI that points at the bundled notice sound.
            setPushSoundRes("android.resource://" + this@PushJobService.application.packageName + "/" + R.raw.notice)
            setPushSmallIconRes(R.drawable.ic_transperent, R.mipmap.ic_launcher)
            receiverMainAction = "com.calterio.merchant.openx"
            receiverDeleteAction = "com.calterio.merchant.delete"
        }
        // The configuration is set and init is called before initGetuiPush on the same singleton.
        MPushManager.getInstance().setConfiguration(pushConfiguration).init(application)
        MPushManager.getInstance().initGetuiPush()

        if (LoginCommon.DEBUG) {
            Logger.log("", " PushJobService =onStartJob Finish")
        }

    }
}
