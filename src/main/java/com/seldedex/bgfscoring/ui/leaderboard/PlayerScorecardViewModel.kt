/*
 * Fetches one player's scorecard for one tournament as soon as the view model is created, and
 * exposes the result as a read-only state flow for the screen to observe. Both IDs are read from
 * the saved navigation arguments. A successful response fills the card, and an HTTP or network
 * failure sets an error message instead.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import androidx.lifecycle.SavedStateHandle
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
class PlayerScorecardViewModel @Inject constructor(
    private val repository: PublicRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when an argument is absent, so the view model
     * cannot be built without both IDs.
     */
    private val tournamentId: Long = checkNotNull(savedStateHandle["tournamentId"])
    private val playerId: Long = checkNotNull(savedStateHandle["playerId"])

    private val _state = MutableStateFlow(PlayerScorecardUiState())
    val state: StateFlow<PlayerScorecardUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Each branch sets only one field, so the other keeps its default from the initial
            // state.
            when (val result = repository.playerScorecard(tournamentId, playerId)) {
                is ApiResult.Success -> _state.update { it.copy(card = result.body) }
                is ApiResult.HttpError -> _state.update { it.copy(error = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(error = "No connection.") }
            }
        }
    }
}
