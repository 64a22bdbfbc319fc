/*
 * Keeps the schedule screen state in one StateFlow and changes it only through copy-based updates.
 * Construction starts the tournament list fetch. Toggling a row keeps at most one tournament
 * expanded and fetches its rounds only when none are cached. List and rounds failures both write
 * to the same error field.
 */
package com.seldedex.bgfscoring.ui.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.repository.PublicRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ScheduleViewModel @Inject constructor(
    private val repository: PublicRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ScheduleUiState())
    val state: StateFlow<ScheduleUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Clears any earlier error, whether from the list or a rounds fetch, before the request
        // starts; a success leaves error null.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.tournaments()) {
                is ApiResult.Success -> _state.update {
                    it.copy(isLoading = false, tournaments = result.body)
                }
                is ApiResult.HttpError -> _state.update {
                    it.copy(isLoading = false, error = result.message)
                }
                is ApiResult.NetworkError -> _state.update {
                    it.copy(isLoading = false, error = "No connection.")
                }
            }
        }
    }

    /** Expand/collapse a tournament row; rounds are cached once fetched. */
    fun toggleTournament(tournamentId: Long) {
        // This snapshot is taken once, so the collapse test and the cache check both see the state
        // from before this call changes expandedTournamentId.
        val current = _state.value
        if (current.expandedTournamentId == tournamentId) {
            // Collapsing keeps the cached rounds, so expanding the row again shows them without
            // another request.
            _state.update { it.copy(expandedTournamentId = null) }
        } else {
            // Example: with tournament 3 expanded, toggling 5 makes 5 the only expanded row, and 3
            // closes without its own call.
            _state.update { it.copy(expandedTournamentId = tournamentId) }
            if (tournamentId !in current.roundsByTournament) {
                _state.update { it.copy(isLoadingRounds = true) }
                viewModelScope.launch {
                    when (val result = repository.tournamentRounds(tournamentId)) {
                        is ApiResult.Success -> _state.update {
                            // Map + returns a new map that holds this tournament's rounds.
                            it.copy(
                                isLoadingRounds = false,
                                roundsByTournament = it.roundsByTournament + (tournamentId to result.body),
                            )
                        }
                        is ApiResult.HttpError -> _state.update {
                            // Nothing is cached on failure, so the next expand of this id fetches
                            // again.
                            it.copy(isLoadingRounds = false, error = result.message)
                        }
                        is ApiResult.NetworkError -> _state.update {
                            it.copy(isLoadingRounds = false, error = "No connection.")
                        }
                    }
                }
            }
        }
    }
}
