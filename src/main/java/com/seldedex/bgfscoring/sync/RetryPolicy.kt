package com.seldedex.bgfscoring.sync

import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.domain.SubmissionCode

/**
 * Centralized sync policy. Pure and dependency-free so the rules that keep
 * "synced" trustworthy are easy to test and reason about.
 *
 * The hard rule: only a positive BGF acknowledgement may move a score out of
 * "Pending". Transport isn't one — a timeout, 5xx, or dropped connection keeps
 * the row Pending and retried, never quietly marked Synced.
 */
object RetryPolicy {

    /** Attempt count at which a row counts as exhausted. */
    const val MAX_ATTEMPTS: Int = 25

    /** Decides what to do with a remote call made directly in the submit path. */
    fun forRequest(result: ApiResult<*>): SyncDecision = when (result) {
        is ApiResult.Success -> SyncDecision.Accepted
        is ApiResult.NetworkError -> SyncDecision.Retry("No connection")
        is ApiResult.HttpError -> when {
            // Checked first, so an expired session becomes Unauthorized, which leaves the row
            // Pending, even if the status is also retryable.
            result.isUnauthorized -> SyncDecision.Unauthorized
            result.isForbidden -> SyncDecision.Failed(
                SubmissionCode.Unknown,
                result.message ?: "You are no longer allowed to score this flight.",
            )
            // The flight row itself is gone — nothing to score or retry against.
            result.code == 404 -> SyncDecision.Failed(
                SubmissionCode.Unknown,
                "This flight no longer exists.",
            )
            // Reached only after the 401, 403 and 404 checks; a retryable status keeps the row
            // Pending instead of failing it.
            result.isRetryable -> SyncDecision.Retry(result.message)
            else -> SyncDecision.Failed(SubmissionCode.Unknown, result.message)
        }
    }

    /**
     * Decides what to do with a domain-curated BGF outcome.
     */
    fun forSubmission(accepted: Boolean, code: SubmissionCode, message: String?): SyncDecision = when {
        // Acceptance wins regardless of the code passed alongside it.
        accepted -> SyncDecision.Accepted
        // BGF wants a reason before it will take the score — surface that
        // instead of hard-failing it.
        code == SubmissionCode.ReasonRequired -> SyncDecision.NeedsReason(message)
        // Connectivity, not data — leave it queued to retry later.
        code == SubmissionCode.Unreachable -> SyncDecision.Retry(message)
        else -> SyncDecision.Failed(code, message)
    }

    /**
     * Inclusive: 25 attempts is exhausted, 24 is not.
     */
    fun exhausted(attempts: Int): Boolean = attempts >= MAX_ATTEMPTS
}
