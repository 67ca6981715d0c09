/*
 * Keeps a job rescheduling itself about every five to six minutes while an account is logged in.
 * scheduleJobService builds job 10000 targeting this service, cancels every job the app has
 * scheduled, and submits the new one. onStartJob calls scheduleJobService again, so each run
 * queues the next one. The chain ends once GlobalData reports no login. On API 24 and later the
 * job is one-shot with a 5-minute minimum latency and a 6-minute deadline; on API 21–23 it is
 * periodic every 5 minutes.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.log.Logger;

public class JobSchedulerService extends JobService {
    private static final String TAG = "JobSchedulerService";
    private static final int JOB_ID = 10000;
    /**
     * 5 * 60 * 1000 = 300000 ms; the maximum below is 360000 ms.
     */
    private static final long INTERVALTIME_MIN = 5 * 60 * 1000;
    private static final long INTERVALTIME_MAX = 6 * 60 * 1000;

    public JobSchedulerService() {
        Logger.info(TAG, "JobSchedulerService");
    }

    public static void scheduleJobService(Context context) {
        Logger.info(TAG, "scheduleJobService++");

        // When logged out, nothing is cancelled or scheduled, so an already queued job still runs
        // once and then stops the chain here.
        if (!GlobalData.isAccountLogin()) {
            Logger.info(TAG, "scheduleJobService-- skip");
            return;
        }

        // Stays false below API 21, when the scheduler service is null, or when schedule reports
        // failure.
        boolean hasScheduler = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 延迟
                builder.setMinimumLatency(INTERVALTIME_MIN);
                //最大执行时间
                builder.setOverrideDeadline(INTERVALTIME_MAX);
                //线性重试方案
                builder.setBackoffCriteria(INTERVALTIME_MIN, JobInfo.BACKOFF_POLICY_LINEAR);
            } else {
                // 设置JobService执行的最小时间间隔，也是周期的时间间隔
                builder.setPeriodic(INTERVALTIME_MIN);
            }
            JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                // Clears every job this app scheduled, not only JOB_ID, before submitting the
                // replacement.
                scheduler.cancelAll();
                hasScheduler = scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS;
            }
        }

        if (hasScheduler) {
            Logger.info(TAG, "Scheduler Success!");
        } else {
            Logger.info(TAG, "Scheduler Failed!");
        }
        Logger.info(TAG, "scheduleJobService--");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.info(TAG, "onStartJob");
        scheduleJobService(getApplicationContext());
        // Rescheduling has already happened synchronously; false tells the system no work is
        // pending, so the job finishes at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info(TAG, "onStopJob");
        // False asks the system not to retry this run.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }
}
