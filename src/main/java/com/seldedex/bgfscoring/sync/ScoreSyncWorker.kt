/*
 * Runs the outbox flush as background work and turns its outcome into a WorkManager result, so
 * only a retry-worthy outcome without an expired session asks WorkManager to run it again.
 */
package com.seldedex.bgfscoring.sync

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Background flush of the score outbox.
 */
@HiltWorker
class ScoreSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val flusher: OutboxFlusher,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val outcome = flusher.flush()
        return when {
            // An expired session won't succeed on retry, so stop retrying.
            outcome.unauthorized -> Result.success()
            // WorkManager reruns this after the exponential backoff that SyncScheduler set on the
            // request.
            outcome.shouldRetry -> Result.retry()
            else -> Result.success()
        }
    }

    companion object {
        /**
         * SyncScheduler appends one-time requests under this name, so flushes queue rather than
         * overlap.
         */
        const val UNIQUE_WORK = "bgf-outbox-flush"
        /**
         * Enqueued with KEEP, so an existing periodic schedule under this name is left unchanged.
         */
        const val PERIODIC_WORK = "bgf-outbox-flush-periodic"
    }
}
