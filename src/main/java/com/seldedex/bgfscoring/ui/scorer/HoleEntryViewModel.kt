/*
 * Runs keypad score entry for one flight, one hole at a time. Three collectors feed the screen
 * state: the repository's flight bundle, the pending and attention counts, and a local draft of
 * unsaved values. Each change in bundle, draft or hole restarts a single scores collector, which
 * merges stored scores with the draft into rows. Saving takes the draft synchronously, then asks
 * the repository for corrections to existing scores. When corrections come back, the snapshot
 * waits in pendingCommit until saveWithReason commits it or dismissCorrections puts it back into
 * the draft.
 */
package com.seldedex.bgfscoring.ui.scorer

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.local.ScoreEntryEntity
import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.repository.ScoringRepository
import com.seldedex.bgfscoring.domain.FlightBundle
import com.seldedex.bgfscoring.domain.HoleEntryRow
import com.seldedex.bgfscoring.domain.ScoreValidator
import com.seldedex.bgfscoring.domain.ScoreValue
import com.seldedex.bgfscoring.domain.StablefordCalculator
import com.seldedex.bgfscoring.domain.SyncState
import com.seldedex.bgfscoring.ui.common.SyncStatus
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Hole-by-hole keypad entry for one flight. */
@HiltViewModel
class HoleEntryViewModel @Inject constructor(
    private val repository: ScoringRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Reads the navigation argument as any Number, so both Int and Long values work; checkNotNull
     * throws IllegalStateException when it is absent.
     */
    val flightId: Long = checkNotNull(savedStateHandle.get<Number>("flightId")).toLong()

    private val _state = MutableStateFlow(HoleEntryUiState())
    val state: StateFlow<HoleEntryUiState> = _state.asStateFlow()

    /** Unsaved edits for the visible hole: playerId → value (may be Blank to clear). */
    private val draft = MutableStateFlow<Map<Long, ScoreValue>>(emptyMap())

    /** Commit held while a correction-reason dialog is open. */
    private var pendingCommit: DraftCommit? = null

    /**
     * Lets only the first non-null bundle set the opening hole, so later bundle emissions never
     * move the user off the hole they chose.
     */
    private var initialisedHole = false
    /**
     * Holds the one live scores collector; rebuildRows replaces it on every rebuild.
     */
    private var scoresJob: Job? = null

    /**
     * Both calls launch in viewModelScope, so their collectors and the fetch are cancelled when
     * the ViewModel is cleared.
     */
    init {
        observe()
        refresh()
    }

    // region Data wiring

    private fun observe() {
        viewModelScope.launch {
            repository.observeBundle(flightId).collect { bundle ->
                if (bundle != null && !initialisedHole) {
                    initialisedHole = true
                    _state.update { it.copy(holeNumber = bundle.openingHole()) }
                }
                // A null bundle is stored too; rebuildRows then returns early and keeps the last
                // rows.
                _state.update { it.copy(bundle = bundle) }
                rebuildRows()
            }
        }
        viewModelScope.launch {
            // Attention outranks pending: 3 pending and 1 needing attention gives
            // NeedsAttention(1), not Queued(3).
            combine(repository.observePendingCount(), repository.observeAttentionCount()) { pending, attention ->
                when {
                    attention > 0 -> SyncStatus.NeedsAttention(attention)
                    pending > 0 -> SyncStatus.Queued(pending)
                    else -> SyncStatus.AllSynced
                }
            }.collect { status -> _state.update { it.copy(syncStatus = status) } }
        }
        // The draft is a StateFlow, so its initial empty map also triggers a rebuild, which does
        // nothing until a bundle exists.
        viewModelScope.launch { draft.collect { rebuildRows() } }
    }

    /**
     * Merge roster, scores and draft into the visible rows. Each call cancels the
     * previous scores collector and starts a new one for the bundle's round.
     */
    private fun rebuildRows() {
        val bundle = _state.value.bundle ?: return
        // Without this cancel, a collector started for an older hole or draft could keep emitting
        // and overwrite the current rows.
        scoresJob?.cancel()
        scoresJob = viewModelScope.launch {
            repository.observeScores(bundle.round.id).collect { scores ->
                val hole = _state.value.holeNumber
                val currentDraft = draft.value
                val courseHole = bundle.hole(hole)
                val rows = bundle.players.map { player ->
                    val stored = scores[player.playerId to hole]
                    val storedValue = toScoreValue(stored)
                    // A draft entry, including Blank, overrides whatever is stored for that
                    // player.
                    val value = currentDraft[player.playerId] ?: storedValue
                    // Players with a draft entry show Pending; an unrecognised stored syncState
                    // string falls back to Synced.
                    val syncState = when {
                        player.playerId in currentDraft -> SyncState.Pending
                        stored == null -> SyncState.Synced
                        else -> runCatching { SyncState.valueOf(stored.syncState) }
                            .getOrDefault(SyncState.Synced)
                    }
                    // Points are worked out only when the format allows pick-ups; otherwise every
                    // row gets null.
                    val points = if (bundle.tournament.scoringFormat.allowsPickUp) {
                        StablefordCalculator.points(
                            value = value,
                            par = courseHole?.par,
                            strokeIndex = courseHole?.strokeIndex,
                            courseHandicap = player.courseHandicap,
                            holesCount = bundle.round.holesCount,
                        )
                    } else null
                    // Flags rows whose shown value differs from a non-blank server value.
                    val differsFromServer = stored != null &&
                        ScoreValue.of(stored.serverStrokes, stored.serverPickedUp) != ScoreValue.Blank &&
                        ScoreValue.of(stored.serverStrokes, stored.serverPickedUp) != value
                    HoleEntryRow(player, value, syncState, points, differsFromServer)
                }
                // Counts every player's stored scores but not the draft: non-blank scores on holes
                // 3 and 7 give 7, and no scores give 0.
                val highestScoredHole = scores.entries
                    .filter { toScoreValue(it.value) != ScoreValue.Blank }
                    .maxOfOrNull { it.key.second } ?: 0
                _state.update { it.copy(rows = rows, highestScoredHole = highestScoredHole) }
            }
        }
    }

    /**
     * A set local value wins over the server value even when the local value is blank.
     */
    private fun toScoreValue(entity: ScoreEntryEntity?): ScoreValue = when {
        entity == null -> ScoreValue.Blank
        entity.localIsSet -> ScoreValue.of(entity.localStrokes, entity.localPickedUp)
        else -> ScoreValue.of(entity.serverStrokes, entity.serverPickedUp)
    }

    // endregion

    // region User actions

    fun refresh() {
        _state.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            val result = repository.refreshBundle(flightId)
            _state.update {
                it.copy(
                    isRefreshing = false,
                    // The failed fetch can return before the cached bundle has loaded; offline is
                    // still said then (0: the copy's age is not known yet).
                    offlineSince = (it.bundle?.fetchedAtMillis ?: 0L).takeIf { result is ApiResult.NetworkError },
                    error = (result as? ApiResult.HttpError)?.message,
                )
            }
        }
    }

    fun selectPlayer(playerId: Long) = _state.update { it.copy(selectedPlayerId = playerId) }

    fun goToHole(hole: Int) {
        val holesCount = _state.value.holesCount
        // Clamps to the course: with 18 holes, 19 becomes 18 and 0 becomes 1.
        val target = hole.coerceIn(1, holesCount)
        // save takes the draft before this method changes holeNumber, so the values are committed
        // under the hole they were keyed on.
        if (draft.value.isNotEmpty()) save()
        _state.update { it.copy(holeNumber = target, selectedPlayerId = null, savedHole = null) }
        // Restarts the scores collector so the rows are rebuilt for the target hole.
        rebuildRows()
    }

    fun previousHole() = goToHole(_state.value.holeNumber - 1)

    fun nextHole() = goToHole(_state.value.holeNumber + 1)

    /** Key-in a keypad value for the selected player and advance selection. */
    fun setValue(playerId: Long, value: ScoreValue) {
        val bundle = _state.value.bundle ?: return
        val format = bundle.tournament.scoringFormat
        // An invalid value leaves the draft untouched and only shows the message.
        when (val result = ScoreValidator.validate(value, format)) {
            is ScoreValidator.Result.Invalid -> {
                _state.update { it.copy(error = result.message) }
                return
            }
            ScoreValidator.Result.Valid -> Unit
        }
        draft.update { it + (playerId to value) }
        // Also clears an earlier validation error once a valid value is accepted.
        _state.update { it.copy(selectedPlayerId = nextPlayerAfter(playerId), error = null) }
    }

    /**
     * Stores Blank instead of removing the key, so the cleared entry still overrides the stored
     * value in the rows.
     */
    fun clearValue(playerId: Long) = draft.update { it + (playerId to ScoreValue.Blank) }

    private fun nextPlayerAfter(playerId: Long): Long? {
        // Skips locked players: with A, B locked and C, entry for A selects C; after C the result
        // is null; an id not in the list gives index −1 + 1, the first unlocked player.
        val players = _state.value.bundle?.players.orEmpty().filterNot { it.isLocked }
        val index = players.indexOfFirst { it.playerId == playerId }
        return players.getOrNull(index + 1)?.playerId
    }

    /**
     * Finish the hole: commit the draft. When corrections to existing scores are found,
     * the commit is held and the affected players are passed to [onNeedsReason] first.
     */
    fun save(onNeedsReason: (List<PendingCorrection>) -> Unit = {}) {
        // takeDraft runs before the coroutine starts, so the hole and bundle are captured at the
        // moment of the call.
        val snapshot = takeDraft() ?: return
        viewModelScope.launch {
            val corrections = repository.correctionsFor(snapshot.bundle.round.id, snapshot.holeNumber, snapshot.values)
            if (corrections.isEmpty()) {
                commit(snapshot, reason = null)
            } else {
                val named = corrections.map { correction ->
                    val player = snapshot.bundle.players.firstOrNull { it.playerId == correction.playerId }
                    PendingCorrection(
                        playerName = player?.let { nameWithFlag(it.name, it.country) } ?: "Player",
                        serverValue = correction.serverValue,
                        newValue = correction.newValue,
                    )
                }
                pendingCommit = snapshot
                _state.update { it.copy(pendingCorrections = named) }
                // When goToHole calls save, this callback does nothing, so the dialog must rely on
                // pendingCorrections in the state.
                onNeedsReason(named)
            }
        }
    }

    /** Pull the draft map for the current hole; null when there is nothing to commit. */
    private fun takeDraft(): DraftCommit? {
        val bundle = _state.value.bundle ?: return null
        val edits = draft.value
        if (edits.isEmpty()) return null
        // The draft is emptied even when every entry is Blank and null is returned.
        draft.value = emptyMap()
        return DraftCommit(_state.value.holeNumber, bundle, edits).takeIf { it.values.isNotEmpty() }
    }

    fun saveWithReason(reason: String) {
        val snapshot = pendingCommit ?: return
        // Cleared before launching, so a second tap cannot commit the same snapshot twice.
        pendingCommit = null
        viewModelScope.launch {
            commit(snapshot, reason)
            _state.update { it.copy(pendingCorrections = emptyList()) }
        }
    }

    fun dismissCorrections() {
        // Cancelling the dialog returns the held draft so nothing is lost.
        pendingCommit?.let { snapshot ->
            pendingCommit = null
            // "Save & next" has already moved on; go back to the held draft's own hole first, so
            // its values are not restored onto (and later saved under) the next hole.
            if (_state.value.holeNumber != snapshot.holeNumber) goToHole(snapshot.holeNumber)
            // Entries typed since the snapshot was taken win over held entries for the same
            // player.
            draft.update { snapshot.consumed + it }
        }
        _state.update { it.copy(pendingCorrections = emptyList()) }
    }

    private suspend fun commit(snapshot: DraftCommit, reason: String?) {
        // The state below is updated only after saveHole returns, so savedHole marks a completed
        // save.
        repository.saveHole(flightId, snapshot.bundle.round.id, snapshot.holeNumber, snapshot.values, reason)
        _state.update {
            // Deselect the player when still on the saved hole and record which hole was saved.
            it.copy(
                selectedPlayerId = if (it.holeNumber == snapshot.holeNumber) null else it.selectedPlayerId,
                savedHole = snapshot.holeNumber,
            )
        }
    }

    fun dismissError() = _state.update { it.copy(error = null) }

    /**
     * Holds its own bundle, so the commit uses the round and hole from save time even if the
     * bundle or hole changes before it runs.
     */
    private data class DraftCommit(
        val holeNumber: Int,
        val bundle: FlightBundle,
        val consumed: Map<Long, ScoreValue>,
    ) {
        /**
         * Recomputed on each access; Blank entries stay in consumed so a dismissed dialog can put
         * them back.
         */
        val values: Map<Long, ScoreValue> get() = consumed.filterValues { it != ScoreValue.Blank }
    }

    // endregion
}
