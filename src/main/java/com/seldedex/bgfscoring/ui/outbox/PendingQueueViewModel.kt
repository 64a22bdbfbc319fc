/*
 * Shows the submission outbox to the UI. An init coroutine collects the repository's outbox stream
 * and replaces the state's item list with each emission, turning every entity into a display row.
 * Supplying a reason, retrying and discarding each launch a repository call on viewModelScope
 * without waiting for it. The screen sees the result only when the outbox stream emits again.
 */
package com.seldedex.bgfscoring.ui.outbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldedex.bgfscoring.data.local.PendingSubmissionEntity
import com.seldedex.bgfscoring.data.repository.ScoringRepository
import com.seldedex.bgfscoring.domain.SyncState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

@HiltViewModel
class PendingQueueViewModel @Inject constructor(
    private val repository: ScoringRepository,
    private val json: Json,
) : ViewModel() {

    /**
     * Only items is written here. update with copy keeps any other state fields as they were.
     */
    private val _state = MutableStateFlow(PendingQueueUiState())
    val state: StateFlow<PendingQueueUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Collection runs until viewModelScope is cancelled when the ViewModel is cleared.
            repository.observeOutbox().collect { entities ->
                _state.update { it.copy(items = entities.map(::toItem)) }
            }
        }
    }

    fun supplyReason(clientUuid: String, reason: String) {
        viewModelScope.launch { repository.supplyReason(clientUuid, reason) }
    }

    fun retry(clientUuid: String) {
        viewModelScope.launch { repository.retry(clientUuid) }
    }

    fun discard(clientUuid: String) {
        viewModelScope.launch { repository.discardSubmission(clientUuid) }
    }

    private fun toItem(entity: PendingSubmissionEntity): OutboxItem {
        // Unreadable stroke data or an unknown state falls back to defaults instead of failing.
        val strokes = runCatching {
            // Null stroke values are dropped from the summary, so a map holding only nulls shows
            // "No scores".
            json.decodeFromString<Map<String, String?>>(entity.strokesJson)
        }.getOrDefault(emptyMap())
        // A state string that matches no SyncState name is shown as Pending.
        val syncState = runCatching { SyncState.valueOf(entity.state) }.getOrDefault(SyncState.Pending)
        val score = strokes.values.filterNotNull().joinToString(", ")
        val statusText = when (syncState) {
            // For example, 0 attempts reads "Waiting to send" and 2 attempts reads "Waiting to
            // send · 2 attempt(s)".
            SyncState.Pending -> if (entity.attempts == 0) "Waiting to send" else "Waiting to send · ${entity.attempts} attempt(s)"
            SyncState.NeedsReason -> entity.lastErrorMessage ?: "A reason is needed to change this score."
            SyncState.Failed -> entity.lastErrorMessage ?: "Couldn't be saved."
            SyncState.Synced -> "Saved"
        }
        return OutboxItem(
            clientUuid = entity.clientUuid,
            holeNumber = entity.holeNumber,
            summary = if (score.isBlank()) "No scores" else "Scores: $score",
            statusLine = statusText,
            needsReason = syncState == SyncState.NeedsReason,
            failed = syncState == SyncState.Failed,
        )
    }
}
