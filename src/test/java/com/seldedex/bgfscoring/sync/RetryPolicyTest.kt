/*
 * Checks how RetryPolicy turns a transport result or a server verdict into a SyncDecision, and
 * which SyncState each decision leaves on a stored row. forRequest maps an ApiResult by its kind
 * and HTTP status; forSubmission weighs the accepted flag before any wire code. exhausted sets
 * where retrying stops. Together they fix that a row only leaves Pending for Synced on acceptance,
 * and otherwise waits, asks for a reason or fails for good.
 */
package com.seldedex.bgfscoring.sync

import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.domain.SubmissionCode
import com.seldedex.bgfscoring.domain.SyncState
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that keep "synced" trustworthy: only the server's acceptance clears a row. */
class RetryPolicyTest {
    /**
     * Every HttpError built here carries "boom" unless told otherwise, so a decision holding
     * "boom" shows the server's message was passed through, while a null message brings out the
     * policy's own wording.
     */
    private fun http(code: Int, message: String? = "boom") = ApiResult.HttpError(code, message, null)

    @Test
    fun aFailedRequestRetriesOnlyWhatTheServerMayTakeLater() {
        assertEquals(SyncDecision.Accepted, RetryPolicy.forRequest(ApiResult.Success(Unit)))
        assertEquals(SyncDecision.Retry("No connection"), RetryPolicy.forRequest(ApiResult.NetworkError(IOException())))
        // Server errors, timeouts (408) and rate limits (429) all retry with the server's message,
        // whereas a 401 becomes Unauthorized rather than a failure.
        for (code in listOf(500, 503, 408, 429)) assertEquals(SyncDecision.Retry("boom"), RetryPolicy.forRequest(http(code)))
        assertEquals(SyncDecision.Unauthorized, RetryPolicy.forRequest(http(401)))
        // A 403 keeps the server's message when it has one; only a null message gets the fixed
        // wording checked next.
        assertEquals(SyncDecision.Failed(SubmissionCode.Unknown, "boom"), RetryPolicy.forRequest(http(403)))
        assertEquals(
            SyncDecision.Failed(SubmissionCode.Unknown, "You are no longer allowed to score this flight."),
            RetryPolicy.forRequest(http(403, null)),
        )
        assertEquals(SyncDecision.Failed(SubmissionCode.Unknown, "This flight no longer exists."), RetryPolicy.forRequest(http(404)))
        // A 422 is a final failure with an Unknown code, not a retry.
        assertEquals(SyncDecision.Failed(SubmissionCode.Unknown, "boom"), RetryPolicy.forRequest(http(422)))
        // A row waiting on a retry or a new session stays Pending; only acceptance makes it Synced.
        assertEquals(SyncState.Pending, SyncDecision.Retry(null).syncState)
        assertEquals(SyncState.Pending, SyncDecision.Unauthorized.syncState)
        assertEquals(SyncState.Synced, SyncDecision.Accepted.syncState)
    }

    @Test
    fun aVerdictIsTakenFromAcceptanceThenTheCode() {
        // Acceptance wins even when a code such as PlayerLocked comes with it, and the message is
        // dropped.
        assertEquals(SyncDecision.Accepted, RetryPolicy.forSubmission(true, SubmissionCode.PlayerLocked, "ignored"))
        assertEquals(SyncDecision.NeedsReason("why?"), RetryPolicy.forSubmission(false, SubmissionCode.fromWire("reason_required"), "why?"))
        assertEquals(SyncDecision.Retry("later"), RetryPolicy.forSubmission(false, SubmissionCode.fromWire("unreachable"), "later"))
        assertEquals(
            SyncDecision.Failed(SubmissionCode.PlayerLocked, "locked"),
            RetryPolicy.forSubmission(false, SubmissionCode.fromWire("player_locked"), "locked"),
        )
        // A null wire code reads as Unknown and ends as Failed with a null message, not as a
        // retry.
        assertEquals(SyncDecision.Failed(SubmissionCode.Unknown, null), RetryPolicy.forSubmission(false, SubmissionCode.fromWire(null), null))
        assertEquals(SyncState.NeedsReason, SyncDecision.NeedsReason(null).syncState)
        assertEquals(SyncState.Failed, SyncDecision.Failed(SubmissionCode.InvalidValue, null).syncState)
        // 24 attempts are not yet exhausted but 25 are, so the limit lies exactly between them.
        assertFalse(RetryPolicy.exhausted(24))
        assertTrue(RetryPolicy.exhausted(25))
    }
}
