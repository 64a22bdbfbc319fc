/*
 * Loads the list of rounds once, when the view model is created, and exposes it as read-only state
 * for the screen. Every branch of the result clears isLoading, so the loading indicator ends on
 * success and on failure alike.
 */
package com.seldedex.bgfscoring.ui.player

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
class MyRoundsViewModel @Inject constructor(private val repository: PublicRepository) : ViewModel() {

    private val _state = MutableStateFlow(MyRoundsUiState())
    val state: StateFlow<MyRoundsUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // On failure, rounds stays empty and error is set, so an empty list with a null error
            // is the only case that means the player has no rounds.
            when (val result = repository.myRounds()) {
                is ApiResult.Success -> _state.update { it.copy(rounds = result.body, isLoading = false) }
                is ApiResult.HttpError -> _state.update { it.copy(isLoading = false, error = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(isLoading = false, error = "No connection.") }
            }
        }
    }
}
