/*
 * Runs an admin screen for tournaments. On creation it loads the tournaments, selects the first
 * one, fetches that tournament's flights and turns them into row models, all held in a single
 * StateFlow. Player status changes and flight edits are sent to the API. When one succeeds, the
 * selected tournament's flights are fetched again, so the list shows what the server holds and is
 * never patched locally. Flight edits share a sub-state for saving, player loading, eligible
 * players and errors: startEditingFlight resets it and the edit calls update it. Each write
 * returns early until a tournament has been selected.
 */
package com.seldedex.bgfscoring.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.apiCall
import com.seldedex.bgfscoring.data.remote.dto.FlightPlayerRequestDto
import com.seldedex.bgfscoring.data.remote.dto.FlightUpdateRequestDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerStatusRequestDto
import com.seldedex.bgfscoring.data.repository.PublicRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class AdminViewModel @Inject constructor(
    private val api: BgfApi,
    private val publicRepository: PublicRepository,
) : ViewModel() {
    /**
     * All changes go through update, which applies each lambda atomically to the latest value, so
     * coroutines that finish in any order don't overwrite each other's fields.
     */
    private val _state = MutableStateFlow(AdminUiState())
    val state: StateFlow<AdminUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            when (val result = publicRepository.tournaments()) {
                is ApiResult.Success -> {
                    _state.update { it.copy(tournaments = result.body) }
                    // If the list is empty, no tournament is selected, flights keep their defaults
                    // and every write method returns at its selectedTournamentId check.
                    result.body.firstOrNull()?.let { selectTournament(it.id) }
                }
                is ApiResult.HttpError -> _state.update { it.copy(error = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(isOffline = true) }
            }
        }
    }

    fun selectTournament(tournamentId: Long) {
        // Only the error message is cleared here. isOffline stays set until a flight load
        // succeeds.
        _state.update { it.copy(selectedTournamentId = tournamentId, error = null) }
        viewModelScope.launch {
            when (val result = apiCall { api.adminFlights(tournamentId) }) {
                is ApiResult.Success -> {
                    val flights = result.body.data.map { flight ->
                        AdminFlightRow(
                            flightId = flight.flightId,
                            label = flight.label,
                            teeTime = flight.teeTime,
                            startingHole = flight.startingHole,
                            scorerMode = flight.scorerMode,
                            roundNumber = flight.roundNumber,
                            currentHole = flight.currentHole,
                            scorerNames = flight.scorers.mapNotNull { it.name },
                            players = flight.players.map { player ->
                                AdminPlayerRow(
                                    playerId = player.playerId,
                                    name = player.name,
                                    status = player.status,
                                    country = player.country,
                                )
                            },
                        )
                    }
                    _state.update {
                        it.copy(
                            flights = flights,
                            rounds = flights.map { flight -> flight.roundNumber }.distinct().sorted(),
                            isOffline = false,
                        )
                    }
                }
                is ApiResult.HttpError -> _state.update { it.copy(error = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(isOffline = true) }
            }
        }
    }

    /**
     * The status and round are nullable and passed through as they are, and reason is always sent.
     */
    fun setStatus(playerId: Long, status: String?, round: Int?, reason: String) {
        val tournamentId = _state.value.selectedTournamentId ?: return
        viewModelScope.launch {
            // On success the whole flight list is fetched again, so the row shows the status the
            // server stored.
            when (val result = apiCall {
                api.setPlayerStatus(tournamentId, playerId, PlayerStatusRequestDto(status, round, reason))
            }) {
                is ApiResult.Success -> selectTournament(tournamentId)
                is ApiResult.HttpError -> _state.update {
                    // A field error takes priority over the general message: with fieldErrors
                    // {"reason": ["required"]} the error becomes "required", and with an empty map
                    // it becomes result.message.
                    it.copy(error = result.fieldErrors.values.firstOrNull()?.firstOrNull() ?: result.message)
                }
                is ApiResult.NetworkError -> _state.update { it.copy(error = "No connection - this change wasn't saved.") }
            }
        }
    }

    fun startEditingFlight(flightId: Long) {
        // Replacing the whole edit state drops the previous flight's eligible players and error
        // before this flight's players are loaded.
        _state.update { it.copy(flightEdit = FlightEditState()) }
        loadEligiblePlayers(flightId)
    }

    /**
     * onSaved runs only after the save succeeds, never on an HTTP or network failure.
     */
    fun updateFlight(flightId: Long, label: String?, teeTime: String?, startingHole: Int, scorerMode: String, onSaved: () -> Unit) {
        val tournamentId = _state.value.selectedTournamentId ?: return
        runFlightEdit(
            call = { api.updateFlight(tournamentId, flightId, FlightUpdateRequestDto(label, teeTime, startingHole, scorerMode)) },
            onSuccess = onSaved,
        )
    }

    /**
     * Adding or removing a member changes who is eligible, so the eligible list is loaded again
     * after a successful change.
     */
    fun addPlayer(flightId: Long, playerId: Long) {
        val tournamentId = _state.value.selectedTournamentId ?: return
        runFlightEdit(
            call = { api.addFlightPlayer(tournamentId, flightId, FlightPlayerRequestDto(playerId)) },
            onSuccess = { loadEligiblePlayers(flightId) },
        )
    }

    fun removePlayer(flightId: Long, playerId: Long) {
        val tournamentId = _state.value.selectedTournamentId ?: return
        runFlightEdit(
            call = { api.removeFlightPlayer(tournamentId, flightId, playerId) },
            onSuccess = { loadEligiblePlayers(flightId) },
        )
    }

    private fun loadEligiblePlayers(flightId: Long) {
        val tournamentId = _state.value.selectedTournamentId ?: return
        // isLoadingPlayers is set before launching, so the UI shows loading at once.
        _state.update { it.copy(flightEdit = it.flightEdit.copy(isLoadingPlayers = true)) }
        viewModelScope.launch {
            val result = apiCall { api.eligibleFlightPlayers(tournamentId, flightId) }
            _state.update {
                it.copy(
                    flightEdit = it.flightEdit.copy(
                        isLoadingPlayers = false,
                        eligiblePlayers = (result as? ApiResult.Success)?.body?.data ?: it.flightEdit.eligiblePlayers,
                        error = editErrorMessage(result) ?: it.flightEdit.error,
                    ),
                )
            }
        }
    }

    private fun runFlightEdit(call: suspend () -> Response<Unit>, onSuccess: () -> Unit) {
        val tournamentId = _state.value.selectedTournamentId ?: return
        // isSaving is set before the coroutine starts, so the UI can block repeat submits at once.
        _state.update { it.copy(flightEdit = it.flightEdit.copy(isSaving = true, error = null)) }
        viewModelScope.launch {
            val result = apiCall(call)
            // A success writes a null error, so an earlier failure message disappears after the
            // next successful save.
            _state.update { it.copy(flightEdit = it.flightEdit.copy(isSaving = false, error = editErrorMessage(result))) }
            if (result is ApiResult.Success) {
                // selectTournament launches its own coroutine, so onSuccess runs before the
                // refreshed flights arrive.
                selectTournament(tournamentId)
                onSuccess()
            }
        }
    }

    /**
     * Uses the same mapping as setStatus: the first field error, then the HTTP message, then a
     * fixed text when offline.
     */
    private fun editErrorMessage(result: ApiResult<*>): String? = when (result) {
        is ApiResult.Success -> null
        is ApiResult.HttpError -> result.fieldErrors.values.firstOrNull()?.firstOrNull() ?: result.message
        is ApiResult.NetworkError -> "No connection - this change wasn't saved."
    }
}
