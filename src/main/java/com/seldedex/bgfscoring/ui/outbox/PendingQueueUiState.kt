package com.seldedex.bgfscoring.ui.outbox

/**
 * UI state for the pending-sync queue screen. Holds a preformatted list of items.
 */
data class PendingQueueUiState(val items: List<OutboxItem> = emptyList())
