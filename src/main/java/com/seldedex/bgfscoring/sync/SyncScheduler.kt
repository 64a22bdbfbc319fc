package com.seldedex.bgfscoring.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Enqueues background score syncs. WorkManager holds each request until the
 * network constraint is met, then runs it with exponential backoff.
 *
 * `WorkManager.getInstance(context)` is resolved lazily, on first use.
 */
@Singleton
class SyncScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Deferred so building this singleton doesn't touch WorkManager.
     */
    private val workManager by lazy { WorkManager.getInstance(context) }
    private val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    fun requestSync() {
        // Exponential from 15 s: retries wait about 15, 30, then 60 s.
        val request = OneTimeWorkRequestBuilder<ScoreSyncWorker>()
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
            .build()
        // APPEND_OR_REPLACE queues this flush after a running one instead of dropping it. If the
        // earlier one failed or was cancelled, it is replaced.
        workManager.enqueueUniqueWork(
            ScoreSyncWorker.UNIQUE_WORK,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request,
        )
    }

    /** Periodic safety-net drain so an offline device catches up unattended. */
    fun schedulePeriodicSync() {
        val request = PeriodicWorkRequestBuilder<ScoreSyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        // KEEP leaves an existing schedule untouched, so repeated calls don't reset the period.
        workManager.enqueueUniquePeriodicWork(
            ScoreSyncWorker.PERIODIC_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

}
