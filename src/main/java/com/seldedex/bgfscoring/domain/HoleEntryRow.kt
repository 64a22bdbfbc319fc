package com.seldedex.bgfscoring.domain

/** One player row on the scoring grid: the player, the score cell, its sync state. */
data class HoleEntryRow(
    val player: FlightPlayerInfo,
    val value: ScoreValue,
    val syncState: SyncState,
    val stablefordPoints: Int?,
    val isCorrection: Boolean
)
