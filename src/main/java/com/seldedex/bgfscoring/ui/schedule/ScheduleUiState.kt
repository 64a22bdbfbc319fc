/*
 * Immutable snapshot of the schedule screen: the tournament list, the one expanded tournament id,
 * rounds cached per tournament, separate list and rounds loading flags, and one shared error
 * message.
 */
package com.seldedex.bgfscoring.ui.schedule

import com.seldedex.bgfscoring.data.remote.dto.RoundDto
import com.seldedex.bgfscoring.data.remote.dto.TournamentSummaryDto

data class ScheduleUiState(
    val tournaments: List<TournamentSummaryDto> = emptyList(),
    val expandedTournamentId: Long? = null,
    /** Cached rounds keyed by tournament id, fetched on expand. */
    val roundsByTournament: Map<Long, List<RoundDto>> = emptyMap(),
    val isLoading: Boolean = false,
    val isLoadingRounds: Boolean = false,
    val error: String? = null,
)
