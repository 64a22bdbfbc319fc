/*
 * Drains the local outbox of score submissions and writes the server's answer back into both the
 * outbox and score tables. flush reads the ready rows once and sends them flight by flight in
 * row-id order. sendBatch turns each reply into one SyncDecision per row: per item on success, or
 * shared across the batch on failure. applyDecision then updates storage for each row, and park
 * records a final state on both tables. The per-batch Outcome values are added up and returned,
 * and sending stops at the first batch that asks for a retry or reports unauthorized.
 */
package com.seldedex.bgfscoring.sync

import com.seldedex.bgfscoring.data.local.OutboxDao
import com.seldedex.bgfscoring.data.local.PendingSubmissionEntity
import com.seldedex.bgfscoring.data.local.ScoreDao
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.apiCall
import com.seldedex.bgfscoring.data.remote.dto.BulkScoreRequestDto
import com.seldedex.bgfscoring.data.remote.dto.ScoreSubmissionDto
import com.seldedex.bgfscoring.domain.SubmissionCode
import com.seldedex.bgfscoring.domain.SyncState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Sends pending submissions to the server in batches and applies the verdict
 * of each submission.
 *
 * Design notes:
 * - Batches are grouped by flight and capped at [batchSize] per request.
 * - The verdict consumed per submission is only ACCEPTED, CODE and ERRORS[0].
 * - `accepted: true` → the score is marked Synced and the outbox row deleted.
 * - `accepted: false` → decided by [RetryPolicy] from the code + firstError:
 *   park as NeedsReason, show Failed, or retry.
 */
@Singleton
class OutboxFlusher @Inject constructor(
    private val api: BgfApi,
    private val outboxDao: OutboxDao,
    private val scoreDao: ScoreDao,
    private val json: Json,
) {
    /**
     * A flight with 45 ready rows is sent as batches of 20, 20 and 5.
     */
    private val batchSize = 20

    /**
     * Holds the tallies for one batch or for the whole flush. When merged in flush, the counts are
     * summed and the two flags are ORed.
     */
    data class Outcome(
        val sent: Int = 0,
        val accepted: Int = 0,
        val needsAttention: Int = 0,
        val shouldRetry: Boolean = false,
        val unauthorized: Boolean = false,
    )

    /**
     * Rows belonging to flights or batches after a stopping batch are not sent in this call. Their
     * outbox rows are left exactly as readyToSend returned them.
     */
    suspend fun flush(): Outcome {
        var outcome = Outcome()
        val ready = outboxDao.readyToSend()
        for ((flightId, items) in ready.groupBy { it.flightId }) {
            // Sorting by id fixes the sending order within a flight. Only the last chunk can be
            // smaller than batchSize.
            for (batch in items.sortedBy { it.id }.chunked(batchSize)) {
                val batchOutcome = sendBatch(flightId, batch)
                outcome = outcome.copy(
                    sent = outcome.sent + batchOutcome.sent,
                    accepted = outcome.accepted + batchOutcome.accepted,
                    needsAttention = outcome.needsAttention + batchOutcome.needsAttention,
                    shouldRetry = outcome.shouldRetry || batchOutcome.shouldRetry,
                    unauthorized = outcome.unauthorized || batchOutcome.unauthorized,
                )
                // The returned outcome already includes the batch that caused the stop, so callers
                // can see why sending ended early.
                if (batchOutcome.unauthorized || batchOutcome.shouldRetry) return outcome
            }
        }
        return outcome
    }

    private suspend fun sendBatch(flightId: Long, batch: List<PendingSubmissionEntity>): Outcome {
        // Each row's strokesJson is decoded into a map of nullable strings. If that JSON is
        // malformed, decodeFromString throws here, before any request goes out.
        val request = BulkScoreRequestDto(
            submissions = batch.map { item ->
                ScoreSubmissionDto(
                    clientUuid = item.clientUuid,
                    holeNumber = item.holeNumber,
                    strokes = json.decodeFromString<Map<String, String?>>(item.strokesJson),
                    reason = item.reason,
                )
            }
        )
        return when (val result = apiCall { api.submitScores(flightId, request) }) {
            is ApiResult.Success -> {
                // Verdicts are matched to rows by clientUuid. If the server repeats a clientUuid,
                // the last verdict for it wins.
                val byUuid = result.body.results.associateBy { it.clientUuid }
                var accepted = 0
                var attention = 0
                var retry = false
                for (item in batch) {
                    // A row that the server left out of its results gets a Retry decision.
                    val verdict = byUuid[item.clientUuid]
                    val decision =
                        if (verdict == null) {
                            SyncDecision.Retry("No verdict returned")
                        } else {
                            RetryPolicy.forSubmission(
                                accepted = verdict.isAccepted,
                                code = SubmissionCode.fromWire(verdict.code),
                                message = verdict.errors.firstOrNull(),
                            )
                        }
                    applyDecision(item, decision)
                    // On this success path, an Unauthorized decision adds to no count.
                    when (decision) {
                        is SyncDecision.Accepted -> accepted++
                        is SyncDecision.NeedsReason, is SyncDecision.Failed -> attention++
                        is SyncDecision.Retry -> retry = true
                        SyncDecision.Unauthorized -> Unit
                    }
                }
                // sent counts every row in the batch, including rows that will be retried. For
                // example, 20 sent with 18 accepted and 2 retried gives sent 20, accepted 18 and
                // shouldRetry true.
                Outcome(
                    sent = batch.size,
                    accepted = accepted,
                    needsAttention = attention,
                    shouldRetry = retry,
                )
            }

            else -> {
                // RetryPolicy maps the failed ApiResult to one decision that applies to every row
                // in the batch.
                val decision = RetryPolicy.forRequest(result)
                // The request itself failed, so the whole batch shares its fate.
                for (item in batch) applyDecision(item, decision)
                // A failed request for a batch of 20 reports sent 20. needsAttention is 20 only
                // when the shared decision is Failed.
                Outcome(
                    sent = batch.size,
                    needsAttention = if (decision is SyncDecision.Failed) batch.size else 0,
                    shouldRetry = decision is SyncDecision.Retry,
                    unauthorized = decision is SyncDecision.Unauthorized,
                )
            }
        }
    }

    private suspend fun applyDecision(item: PendingSubmissionEntity, decision: SyncDecision) {
        when (decision) {
            is SyncDecision.Accepted -> {
                scoreDao.markSynced(item.clientUuid)
                outboxDao.delete(item.clientUuid)
            }

            is SyncDecision.Retry -> {
                // This count includes the current attempt. For a row with 4 earlier attempts,
                // exhausted is checked with 5, and the Failed message reports 5 attempts.
                val attempts = item.attempts + 1
                if (RetryPolicy.exhausted(attempts)) {
                    park(item, SyncState.Failed, null, "Couldn't sync after $attempts attempts.")
                } else {
                    // Below the limit, the row goes back to "Pending" with one more attempt
                    // recorded. The error code is cleared, and the retry reason is kept as its
                    // message.
                    outboxDao.updateState(
                        clientUuid = item.clientUuid,
                        state = "Pending",
                        attemptDelta = 1,
                        errorCode = null,
                        errorMessage = decision.reason,
                        attemptedAt = System.currentTimeMillis(),
                    )
                }
            }

            is SyncDecision.NeedsReason ->
                park(item, SyncState.NeedsReason, SubmissionCode.ReasonRequired.wire, decision.message)

            is SyncDecision.Failed ->
                park(item, SyncState.Failed, decision.code.wire, decision.message)

            SyncDecision.Unauthorized -> Unit // the items are left untouched
        }
    }

    /**
     * Parking also adds one to the attempt count and stamps the time. It then writes the same
     * state name to the score row.
     */
    private suspend fun park(item: PendingSubmissionEntity, state: SyncState, code: String?, message: String?) {
        outboxDao.updateState(
            clientUuid = item.clientUuid,
            state = state.name,
            attemptDelta = 1,
            errorCode = code,
            errorMessage = message,
            attemptedAt = System.currentTimeMillis(),
        )
        scoreDao.markByClientUuid(item.clientUuid, state.name, item.clientUuid)
    }
}
