package com.seldedex.bgfscoring.ui.admin

import com.seldedex.bgfscoring.data.remote.dto.TournamentSummaryDto

/** State of the admin screen. */
data class AdminUiState(
    val tournaments: List<TournamentSummaryDto> = emptyList(),
    val selectedTournamentId: Long? = null,
    val flights: List<AdminFlightRow> = emptyList(),
    val rounds: List<Int> = emptyList(),
    val isOffline: Boolean = false,
    val error: String? = null,
    val flightEdit: FlightEditState = FlightEditState(),
)
