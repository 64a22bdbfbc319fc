/*
 * Fetches one round's scorecard once, when the view model is created, and exposes the outcome as
 * read-only state for the screen. The round id comes from the saved navigation arguments, and the
 * repository result becomes either the card or an error message.
 */
package com.seldedex.bgfscoring.ui.player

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
class MyCardViewModel @Inject constructor(
    private val repository: PublicRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if the "roundId" argument is
     * missing, so this view model cannot exist without a round.
     */
    private val roundId: Long = checkNotNull(savedStateHandle["roundId"])

    private val _state = MutableStateFlow(MyCardUiState())
    val state: StateFlow<MyCardUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // The fetch runs once per view model instance and is not retried. HTTP errors show the
            // server's message, and network failures show a fixed text; on either failure, card
            // stays null.
            when (val result = repository.myScorecard(roundId)) {
                is ApiResult.Success -> _state.update { it.copy(card = result.body) }
                is ApiResult.HttpError -> _state.update { it.copy(error = result.message) }
                is ApiResult.NetworkError -> _state.update { it.copy(error = "No connection.") }
            }
        }
    }
}
