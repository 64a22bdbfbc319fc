package com.seldedex.bgfscoring.ui.outbox

/** One pending/failed score in the queue, pre-formatted for display. */
data class OutboxItem(
    val clientUuid: String,
    val holeNumber: Int,
    val summary: String,     // e.g. "Course · Hole 7"
    val statusLine: String,  // human-readable, e.g. "Waiting to sync" / "Rejected: limit"
    val needsReason: Boolean,
    val failed: Boolean,     // true = last push failed → show Retry
)
