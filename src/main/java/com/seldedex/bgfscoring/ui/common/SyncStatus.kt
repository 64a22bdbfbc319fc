package com.seldedex.bgfscoring.ui.common

/** Sync state summary shown as a badge. */
sealed interface SyncStatus {
    /** Nothing pending. */
    data object AllSynced : SyncStatus

    /** Items queued locally, waiting to sync. */
    data class Queued(val count: Int) : SyncStatus

    /** Items that need attention. */
    data class NeedsAttention(val count: Int) : SyncStatus
}
