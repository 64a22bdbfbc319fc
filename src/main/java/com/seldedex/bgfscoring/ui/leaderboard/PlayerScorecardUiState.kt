/*
 * Holds one player's scorecard, or an error message, for display.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import com.seldedex.bgfscoring.data.remote.dto.PlayerScorecardResponseDto

data class PlayerScorecardUiState(
    val card: PlayerScorecardResponseDto? = null,
    val error: String? = null,
)
