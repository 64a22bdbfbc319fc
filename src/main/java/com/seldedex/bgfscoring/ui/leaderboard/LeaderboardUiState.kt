package com.seldedex.bgfscoring.ui.leaderboard

import com.seldedex.bgfscoring.data.remote.dto.TournamentSummaryDto
import com.seldedex.bgfscoring.domain.LeaderboardRow
import com.seldedex.bgfscoring.realtime.TransportState

data class LeaderboardUiState(
    val tournaments: List<TournamentSummaryDto> = emptyList(),
    val selectedTournamentId: Long? = null,
    val rounds: List<Int> = emptyList(),
    val selectedRound: Int? = null,
    val net: Boolean = false,
    val rows: List<LeaderboardRow> = emptyList(),
    val published: Boolean = true,
    val isLoading: Boolean = false,
    val transport: TransportState = TransportState.Offline,
    val error: String? = null,
) {
    /**
     * Null when no id is selected or the id matches no loaded tournament.
     */
    val selectedTournament: TournamentSummaryDto?
        get() = tournaments.firstOrNull { it.id == selectedTournamentId }

    /**
     * Case-sensitive exact match; false whenever no tournament resolves.
     */
    val isStableford: Boolean
        get() = selectedTournament?.scoringFormat == "stableford"
}
