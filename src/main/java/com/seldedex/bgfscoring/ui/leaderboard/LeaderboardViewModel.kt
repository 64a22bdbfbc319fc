/*
 * Drives a leaderboard screen by loading the tournament list, choosing a tournament, and fetching
 * leaderboard rows for the chosen tournament, round and net basis into one LeaderboardUiState
 * flow. Each selection method updates state first and then calls load, which reads the state at
 * that moment. A realtime connection reports transport status into state and triggers a reload
 * whenever it signals an invalidation. The connection is opened when a tournament is selected and
 * closed when the view model is cleared.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.repository.PublicRepository
import com.seldedex.bgfscoring.domain.LeaderboardRow
import com.seldedex.bgfscoring.domain.parseRoundScores
import com.seldedex.bgfscoring.realtime.LeaderboardConnection
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LeaderboardViewModel @Inject constructor(
    private val repository: PublicRepository,
    private val connection: LeaderboardConnection,
) : ViewModel() {
    private val _state = MutableStateFlow(LeaderboardUiState())
    val state: StateFlow<LeaderboardUiState> = _state.asStateFlow()
    /**
     * Holds the leaderboard request in flight so that the next load can cancel it.
     */
    private var loadJob: Job? = null

    init {
        loadTournaments()
        // Both collectors run in viewModelScope for the whole life of the view model and are
        // cancelled with it.
        viewModelScope.launch { connection.transport.collect { t -> _state.update { it.copy(transport = t) } } }
        // Each invalidation reloads with the current selection, and load does nothing until a
        // tournament is selected.
        viewModelScope.launch { connection.invalidations.collect { load() } }
    }

    private fun loadTournaments() {
        _state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = repository.tournaments()) {
                is ApiResult.Success -> {
                    // An empty list gives null here, so no tournament gets selected and no
                    // leaderboard is loaded.
                    val firstId = result.body.firstOrNull()?.id
                    _state.update {
                        it.copy(
                            isLoading = false,
                            tournaments = result.body,
                            selectedTournamentId = it.selectedTournamentId ?: firstId,
                        )
                    }
                    // Reading state after the update gets either the kept choice or the first id,
                    // and selecting it connects and loads.
                    _state.value.selectedTournamentId?.let { selectTournament(it) }
                }
                is ApiResult.HttpError -> _state.update { it.copy(isLoading = false, error = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(isLoading = false, error = "No connection.") }
            }
        }
    }

    fun selectTournament(tournamentId: Long) {
        // The round is reset so that a round from the previous tournament is not carried over.
        _state.update { it.copy(selectedTournamentId = tournamentId, selectedRound = null) }
        connection.connect(tournamentId)
        load()
    }

    fun selectRound(round: Int?) { _state.update { it.copy(selectedRound = round) }; load() }

    fun setNet(net: Boolean) { _state.update { it.copy(net = net) }; load() }

    /**
     * Stableford comes from the tournament's format, so only Net changes what is loaded; the screen
     * offers Gross/Net in stroke play and Stableford alone in a Stableford tournament.
     */
    fun setLeaderboard(leaderboard: Leaderboard) = setNet(leaderboard == Leaderboard.NET)

    fun load() {
        // Tournament, round and net flag are captured now. Later changes start their own load.
        // Each load cancels the one before, so an answer for a superseded choice is never applied.
        val snapshot = _state.value
        // With no tournament selected, it returns before cancelling, so any earlier job keeps
        // running.
        val tournamentId = snapshot.selectedTournamentId ?: return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A failure only sets error, so rows from the last success stay shown. A success
            // clears error.
            // A Stableford board is read on the tournament's own basis (its net_or_gross).
            when (val result = repository.leaderboard(tournamentId, snapshot.selectedRound, snapshot.net.takeUnless { snapshot.isStableford })) {
                is ApiResult.Success -> _state.update {
                    it.copy(
                        error = null,
                        // The view state holds domain rows, not DTOs.
                        rows = result.body.rows.map { row ->
                            LeaderboardRow(
                                playerId = row.playerId,
                                player = row.player,
                                country = row.country,
                                rank = row.rank,
                                isTied = row.isTied,
                                gross = row.gross,
                                net = row.net,
                                toPar = row.toPar,
                                netToPar = row.netToPar,
                                today = row.today,
                                roundScores = row.roundScores?.let(::parseRoundScores).orEmpty(),
                                stableford = row.stableford,
                                thru = row.thru,
                                holesInRound = row.holesInRound,
                                holesPlayed = row.holesPlayed,
                                madeCut = row.madeCut,
                                status = row.status,
                            )
                        },
                        rounds = result.body.rounds,
                        published = result.body.published,
                    )
                }
                is ApiResult.HttpError -> _state.update { it.copy(error = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(error = "No connection.") }
            }
        }
    }

    override fun onCleared() {
        // Closes the connection that selectTournament opened.
        connection.disconnect()
        super.onCleared()
    }
}
