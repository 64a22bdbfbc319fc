/*
 * Builds the scorecard review screen state for one flight and lets a player sign off their card.
 * The init collector follows the repository's bundle for the flight and, for each bundle, that
 * round's scores. It turns each player's holes into display strings and totals, then publishes
 * them with the pars and hole count. The latest round id is kept in a field so signOff can confirm
 * that round. A successful confirm asks the repository to refresh the bundle, which flows back
 * through the same collector, while a failed confirm only sets an error message.
 */
package com.seldedex.bgfscoring.ui.scorer

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.repository.ScoringRepository
import com.seldedex.bgfscoring.domain.ScoreValue
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ScorecardReviewViewModel @Inject constructor(
    private val repository: ScoringRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Null until the first non-null bundle arrives, so signOff does nothing before then.
     */
    private var roundId: Long? = null
    /**
     * Read from the navigation arguments; a missing "flightId" throws when the ViewModel is
     * constructed.
     */
    private val flightId: Long = checkNotNull(savedStateHandle["flightId"])
    /**
     * Only this class writes the state; the screen reads the read-only view below.
     */
    private val _state = MutableStateFlow(ScorecardReviewUiState())
    val state: StateFlow<ScorecardReviewUiState> = _state.asStateFlow()

    /**
     * Collection runs for the ViewModel's lifetime in viewModelScope.
     */
    init {
        viewModelScope.launch {
            // flatMapLatest swaps to each new bundle's scores, so a refreshed bundle (e.g. after
            // signOff) replaces the cards instead of waiting behind the endless scores flow.
            repository.observeBundle(flightId).flatMapLatest { bundle ->
                bundle ?: return@flatMapLatest emptyFlow()
                roundId = bundle.round.id
                // Pairing the scores with a flow of the fixed bundle makes each scores emission
                // arrive together with the bundle it belongs to.
                combine(
                    repository.observeScores(bundle.round.id),
                    MutableStateFlow(bundle),
                ) { scores, b -> scores to b }
            }
                    .collect { (scores, bundle) ->
                        val cards = bundle.players.map { player ->
                            val perHole = (1..bundle.round.holesCount).mapNotNull { hole ->
                                val entry = scores[player.playerId to hole] ?: return@mapNotNull null
                                // A locally set entry takes precedence over the server's strokes
                                // and pick-up flag.
                                val value = if (entry.localIsSet) ScoreValue.of(entry.localStrokes, entry.localPickedUp)
                                else ScoreValue.of(entry.serverStrokes, entry.serverPickedUp)
                                when (value) {
                                    is ScoreValue.Strokes -> hole to value.count.toString()
                                    // A picked-up hole is shown as "X".
                                    ScoreValue.PickedUp -> hole to "X"
                                    // Blank holes are left out of the map, so they count neither
                                    // in total nor in holesEntered.
                                    ScoreValue.Blank -> null
                                }
                            }.toMap()
                            // "X" fails toIntOrNull and adds 0: holes 4, 5 and X give total 9 with
                            // holesEntered 3.
                            PlayerCardSummary(
                                playerId = player.playerId,
                                name = player.name,
                                country = player.country,
                                holes = perHole,
                                totalStrokes = perHole.values.sumOf { it.toIntOrNull() ?: 0 },
                                holesEntered = perHole.size,
                                holesCount = bundle.round.holesCount,
                                confirmed = player.confirmed,
                                lockReason = player.lockReason,
                            )
                        }
                        _state.update {
                            // Holes without a par are left out of pars, so totalPar sums only the
                            // known pars; copy leaves the current error as it is, so a sign-off
                            // message survives score changes.
                            it.copy(
                                cards = cards,
                                pars = bundle.holes.mapNotNull { hole -> hole.par?.let { par -> hole.holeNumber to par } }.toMap(),
                                holesCount = bundle.round.holesCount,
                            )
                        }
                    }
        }
    }

    fun signOff(playerId: Long) {
        val round = roundId ?: return
        viewModelScope.launch {
            // Success only refreshes the bundle; the new confirmed flag reaches the cards through
            // the init collector.
            when (val result = repository.confirmRound(round, playerId)) {
                is ApiResult.Success -> repository.refreshBundle(flightId)
                is ApiResult.HttpError -> _state.update {
                    // The server's message is shown when present, otherwise a generic one.
                    it.copy(error = result.message ?: "Couldn't sign off this card.")
                }
                is ApiResult.NetworkError -> _state.update {
                    // A network failure sets a fixed message explaining that sign-off needs the
                    // server.
                    it.copy(
                        error = "Signing off needs a connection - the card must be recorded on the server. Your scores are already saved and will sync.",
                    )
                }
            }
        }
    }
}
