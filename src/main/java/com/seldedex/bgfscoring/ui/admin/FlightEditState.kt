package com.seldedex.bgfscoring.ui.admin

import com.seldedex.bgfscoring.data.remote.dto.EligiblePlayerDto

/** State of the flight editor on the admin screen. */
data class FlightEditState(
    val eligiblePlayers: List<EligiblePlayerDto> = emptyList(),
    val isLoadingPlayers: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
)
