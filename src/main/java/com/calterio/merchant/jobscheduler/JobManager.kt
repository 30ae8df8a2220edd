/*
 * Schedules a periodic background job that runs PushJobService, but only when the stored push
 * channel equals GETUI. Otherwise nothing is scheduled.
 */
package com.calterio.merchant.jobscheduler

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.calterio.push.utils.PushInfoTools

object JobManager {

    fun startGetuiJobScheduler(context: Context) {
        val pushChannel = PushInfoTools.getPushChannelGetui(context)

        if (PushInfoTools.GETUI == pushChannel) {
            val mJobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Fixed id 1001: scheduling again with the same id replaces the pending job instead of
            // adding a second one.
            val builder = JobInfo.Builder(1001, ComponentName(context, PushJobService::class.java))
            // 15 * 60 * 1000 = 900000 ms, or 15 minutes.
            builder.setPeriodic((15 * 60 * 1000).toLong())
            // 设置网络状态
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            mJobScheduler.schedule(builder.build())
        }
    }

}
