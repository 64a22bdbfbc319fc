package com.seldedex.bgfscoring.ui.scorer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.local.CachedFlightEntity
import com.seldedex.bgfscoring.data.local.CachedScorerTournamentEntity
import com.seldedex.bgfscoring.data.local.FlightDao
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.repository.ScoringRepository
import com.seldedex.bgfscoring.data.session.ScorerFilterStore
import com.seldedex.bgfscoring.domain.StartType
import com.seldedex.bgfscoring.ui.common.SyncStatus
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The flight list. Mirrors the cached flights, the Scorer's tournaments and the sync counters
 * into [FlightListUiState], and keeps the tournament and round filters in [ScorerFilterStore].
 */
@HiltViewModel
class FlightListViewModel @Inject constructor(
    private val repository: ScoringRepository,
    private val flightDao: FlightDao,
    private val filterStore: ScorerFilterStore,
) : ViewModel() {

    /**
     * Starts from the persisted filters so the selection survives the ViewModel being recreated.
     */
    private val _state = MutableStateFlow(
        FlightListUiState(
            selectedTournamentId = filterStore.selectedTournamentId(),
            selectedRound = filterStore.selectedRound(),
        ),
    )
    val state: StateFlow<FlightListUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Project every cached flight into a list row.
            repository.observeFlights().collect { flights ->
                _state.update { state ->
                    state.copy(flights = flights.map { it.toItem() })
                }
            }
        }
        viewModelScope.launch {
            // The tournament picker — adopt the first tournament as the default until the
            // Scorer chooses one explicitly.
            repository.observeScorerTournaments().collect { tournaments ->
                _state.update { state ->
                    state.copy(tournaments = tournaments.map { it.toOption() })
                }
                adoptDefaultTournament()
            }
        }
        viewModelScope.launch {
            // The sync chip: "all synced" / "N queued" / "needs attention".
            combine(repository.observePendingCount(), repository.observeAttentionCount()) { pending, attention ->
                when {
                    // Attention outranks the queue: 3 queued plus 1 needing attention shows
                    // NeedsAttention(1), not Queued(3).
                    attention > 0 -> SyncStatus.NeedsAttention(attention)
                    pending > 0 -> SyncStatus.Queued(pending)
                    else -> SyncStatus.AllSynced
                }
            }.collect { sync ->
                _state.update { it.copy(syncStatus = sync) }
            }
        }
        // Fetches using the restored filter; if a default is adopted afterwards, a second refresh
        // follows.
        refresh()
    }

    private fun adoptDefaultTournament() {
        // Once the Scorer has chosen explicitly, later tournament list emissions never change the
        // selection, even if that tournament disappears.
        if (filterStore.hasChosenTournament()) return
        val first = _state.value.tournaments.firstOrNull() ?: return
        // Refreshes only when the adopted id actually changes, so repeated emissions of the same
        // list don't refetch.
        if (_state.value.selectedTournamentId != first.id) {
            _state.update { it.copy(selectedTournamentId = first.id) }
            // Pull the adopted tournament's flights so the list is populated.
            refresh()
        }
    }

    /** The Scorer picked a tournament in the header picker. */
    fun selectTournament(tournamentId: Long?) {
        // Re-picking a tournament that was only adopted as the default still goes through and
        // saves it, so it counts as an explicit choice and the default is never re-applied.
        if (_state.value.selectedTournamentId == tournamentId && filterStore.hasChosenTournament()) return
        filterStore.saveTournament(tournamentId)
        // A round chosen under one tournament doesn't carry to another.
        filterStore.saveRound(null)
        _state.update { it.copy(selectedTournamentId = tournamentId, selectedRound = null) }
        refresh()
    }

    /** The Scorer picked a round in the top-bar round filter (or cleared it to 'All rounds'). */
    fun selectRound(round: Int?) {
        // Only the filter changes; no fetch is made, because the round isn't part of the request.
        filterStore.saveRound(round)
        _state.update { it.copy(selectedRound = round) }
    }

    /** Update the free-text filter. */
    fun search(query: String) {
        _state.update { it.copy(searchQuery = query) }
    }

    /** Clear the free-text filter. */
    fun clearSearch() {
        _state.update { it.copy(searchQuery = "") }
    }

    fun refresh() {
        _state.update { it.copy(isRefreshing = true, error = null) }
        viewModelScope.launch {
            // The picked tournament drives the fetch.
            val result = repository.refreshFlights(_state.value.requestedTournamentId)
            _state.update { it.copy(
                isRefreshing = false,
                isOffline = result is ApiResult.NetworkError,
                error = (result as? ApiResult.HttpError)?.message,
            ) }
        }
    }

    /**
     * Refresh the picked tournament's flights, then download the bundle of every visible flight
     * for offline use.
     */
    fun downloadAllForOffline() {
        _state.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            // Pull the freshest flights for the picked tournament, then bundle each one.
            repository.refreshFlights(_state.value.requestedTournamentId)
            // Bundles are fetched one after another, for the rows visible once the refresh has
            // returned.
            _state.value.visibleFlights.forEach { repository.refreshBundle(it.flightId) }
            _state.update { it.copy(isRefreshing = false) }
        }
    }

    private fun CachedScorerTournamentEntity.toOption(): TournamentFilterOption =
        TournamentFilterOption(tournamentId, name, status, flightsCount, startsOn)

    /** Project a cached flight into a list row; its round is looked up once per flight. */
    private suspend fun CachedFlightEntity.toItem(): FlightListItem {
        // One DAO lookup per flight on every emission of the flight list.
        val round = flightDao.round(roundId)
        // A shotgun round's flight is labelled by starting hole ("Hole 10"); otherwise by the tee
        // time's first five characters, so "08:30:00" becomes "08:30".
        fun isShotgun() = StartType.fromWire(round?.startType) == StartType.Shotgun
        return FlightListItem(
            flightId = flightId,
            roundNumber = round?.roundNumber ?: 0,
            roundDate = round?.roundDate,
            tournamentId = round?.tournamentId,
            tournamentName = round?.tournamentName ?: "",
            label = label,
            startLabel = if (isShotgun()) "Hole $startingHole" else teeTime.orEmpty().take(5),
            teeTime = teeTime?.take(5),
            startingHole = startingHole,
            isShotgun = isShotgun(),
            roleInFlight = roleInFlight,
            playerNames = repository.playersOf(this).map { nameWithFlag(it.name, it.country) },
            currentHole = currentHole,
            holesCount = round?.holesCount ?: 18,
            offlineLabel = bundleFetchedAt?.let { fetched ->
                val mins = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - fetched)
                // Minutes are truncated, then hours by integer division: 59 min gives "59 min
                // ago", 125 min gives "2 h ago".
                when {
                    mins < 1L -> "Ready offline · just now"
                    mins < 60L -> "Ready offline · $mins min ago"
                    else -> "Ready offline · ${mins / 60} h ago"
                }
            },
            isBundleReady = bundleFetchedAt != null,
        )
    }
}
