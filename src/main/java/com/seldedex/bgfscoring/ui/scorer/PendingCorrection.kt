package com.seldedex.bgfscoring.ui.scorer

import com.seldedex.bgfscoring.domain.ScoreValue

/** A score correction for a player: the value on the server and the new value. */
data class PendingCorrection(
    val playerName: String,
    val serverValue: ScoreValue,
    val newValue: ScoreValue,
)
