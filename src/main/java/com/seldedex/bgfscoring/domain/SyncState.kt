package com.seldedex.bgfscoring.domain

/**
 * Where a queued score is in its delivery lifecycle.
 */
enum class SyncState {
    Pending,
    Synced,
    NeedsReason,
    Failed,
}
