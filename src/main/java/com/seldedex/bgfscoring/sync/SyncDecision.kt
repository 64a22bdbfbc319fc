package com.seldedex.bgfscoring.sync

import com.seldedex.bgfscoring.domain.SubmissionCode
import com.seldedex.bgfscoring.domain.SyncState

/**
 * The decision drained from a submission — convertible into the [SyncState] that
 * the outbox row and UI reflect.
 */
sealed interface SyncDecision {
    /** BGF accepted it. Only this clears a score's "Pending" status. */
    data object Accepted : SyncDecision

    /** Transient failure — keep it queued and retry with backoff. */
    data class Retry(val reason: String?) : SyncDecision

    /** Permanent failure — stop retrying and flag it for the user. */
    data class Failed(val code: SubmissionCode, val message: String?) : SyncDecision

    /** Session expired — re-authenticate; nothing can be streamed until then. */
    data object Unauthorized : SyncDecision

    /**
     * BGF requires a reason before it will take the score.
     */
    data class NeedsReason(val message: String?) : SyncDecision

    /**
     * Unauthorized maps to Pending, not Failed: the score isn't rejected, only waiting on
     * re-authentication. The when is exhaustive, so a new decision type must pick a state here.
     */
    val syncState: SyncState
        get() = when (this) {
            is Accepted -> SyncState.Synced
            is Retry, Unauthorized -> SyncState.Pending
            is NeedsReason -> SyncState.NeedsReason
            is Failed -> SyncState.Failed
        }
}
