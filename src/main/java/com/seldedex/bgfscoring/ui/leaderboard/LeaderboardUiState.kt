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

    val tournamentTitle: String?
        get() = selectedTournament?.name

    /**
     * Neither the tournament list nor the leaderboard response carries a course, so this stays null.
     */
    val courseLabel: String?
        get() = null

    /**
     * The rounds the table covers: the selected round, or every round reported so far. Null until
     * rounds and the tournament are known.
     */
    val window: RoundWindow?
        get() = selectedTournament?.takeIf { rounds.isNotEmpty() }?.let { t ->
            RoundWindow(selectedRound?.let { it..it } ?: rounds.min()..rounds.max(), t.numberOfRounds)
        }

    /**
     * Stableford follows the tournament's format; otherwise the net flag picks Net or Gross.
     */
    val leaderboard: Leaderboard
        get() = when {
            isStableford -> Leaderboard.STABLEFORD
            net -> Leaderboard.NET
            else -> Leaderboard.GROSS
        }
}

/** Rounds shown against the tournament's total number of rounds. */
data class RoundWindow(val rounds: IntRange, val totalRounds: Int)

/** The leaderboard kinds, in the order of the segmented control. */
enum class Leaderboard { GROSS, NET, STABLEFORD }
