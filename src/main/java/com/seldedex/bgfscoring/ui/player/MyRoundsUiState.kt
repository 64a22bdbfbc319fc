/*
 * Screen state for the round list; isLoading starts true until the first fetch finishes.
 */
package com.seldedex.bgfscoring.ui.player

import com.seldedex.bgfscoring.data.remote.dto.PlayerRoundDto

data class MyRoundsUiState(
    val rounds: List<PlayerRoundDto> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
