/*
 * Holds the scorer's flight-list screen state and derives what the screen shows from it. Flights
 * are narrowed in a chain: first by the selected tournament if its id still exists among the
 * options, then by the selected round, then by the search text. The offline-readiness figures are
 * counted over that final visible list. Every derived value is recomputed on each read and never
 * cached.
 */
package com.seldedex.bgfscoring.ui.scorer

import com.seldedex.bgfscoring.ui.common.SyncStatus

data class FlightListUiState(
    val flights: List<FlightListItem> = emptyList(),
    val tournaments: List<TournamentFilterOption> = emptyList(),
    val selectedTournamentId: Long? = null,
    val selectedRound: Int? = null,
    val searchQuery: String = "",
    val isRefreshing: Boolean = false,
    val isOffline: Boolean = false,
    val error: String? = null,
    val syncStatus: SyncStatus = SyncStatus.AllSynced,
) {
    /**
     * A selection whose id is not among tournaments resolves to null, so filtering falls back to
     * all flights rather than an empty list.
     */
    val activeTournamentId: Long?
        get() = selectedTournamentId?.takeIf { selected -> tournaments.any { it.id == selected } }

    val selectedTournament: TournamentFilterOption?
        get() = activeTournamentId?.let { selected -> tournaments.firstOrNull { it.id == selected } }

    /**
     * While no tournament options exist, the raw selection passes through unchecked; once options
     * exist, a stale id becomes null.
     */
    val requestedTournamentId: Long?
        get() = if (tournaments.isEmpty()) selectedTournamentId else activeTournamentId

    val tournamentLabel: String
        get() = selectedTournament?.name ?: "All tournaments"

    val showsTournamentPicker: Boolean
        get() = tournaments.size > 1

    private val tournamentFlights: List<FlightListItem>
        get() = activeTournamentId
            ?.let { selected -> flights.filter { it.tournamentId == selected } }
            ?: flights

    /**
     * Rounds are taken before round filtering, so picking a round does not shrink the round
     * choices.
     */
    val rounds: List<Int>
        get() = tournamentFlights.map { it.roundNumber }.distinct().sorted()

    private val roundFlights: List<FlightListItem>
        get() =
            selectedRound
                ?.let { round -> tournamentFlights.filter { it.roundNumber == round } }
                ?: tournamentFlights

    val filteredFlights: List<FlightListItem>
        get() = roundFlights

    val visibleFlights: List<FlightListItem>
        get() = roundFlights.filter { it.matches(searchQuery) }

    val isSearching: Boolean
        get() = searchQuery.isNotBlank()

    /**
     * True only when flights exist but the filters and search hide them all, unlike having no
     * flights at all.
     */
    val isFilteredEmpty: Boolean
        get() = flights.isNotEmpty() && visibleFlights.isEmpty()

    val readyForOfflineCount: Int
        get() = visibleFlights.count { it.isBundleReady }

    /**
     * An empty list gives false; 3 of 3 ready gives true, while 2 of 3 gives false.
     */
    val isFullyDownloaded: Boolean
        get() = visibleFlights.isNotEmpty() && readyForOfflineCount == visibleFlights.size

    val offlineReadyLabel: String
        get() =
            when {
                visibleFlights.isEmpty() -> "Nothing to download"
                isFullyDownloaded -> "All ${visibleFlights.size} ready to score without signal"
                else -> "$readyForOfflineCount of ${visibleFlights.size} ready without signal"
            }
}
