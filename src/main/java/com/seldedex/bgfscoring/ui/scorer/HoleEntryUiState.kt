package com.seldedex.bgfscoring.ui.scorer

import com.seldedex.bgfscoring.domain.FlightBundle
import com.seldedex.bgfscoring.domain.HoleEntryRow
import com.seldedex.bgfscoring.domain.HoleInfo
import com.seldedex.bgfscoring.domain.HoleReachability
import com.seldedex.bgfscoring.domain.ScoreValue
import com.seldedex.bgfscoring.domain.SyncState
import com.seldedex.bgfscoring.ui.common.SyncStatus

data class HoleEntryUiState(
    val bundle: FlightBundle? = null,
    val holeNumber: Int = 1,
    // One row per player on the card.
    val rows: List<HoleEntryRow> = emptyList(),
    // The player whose row is being edited; null when none is selected.
    val selectedPlayerId: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.AllSynced,
    val isRefreshing: Boolean = false,
    val offlineSince: Long? = null,
    val error: String? = null,
    val pendingCorrections: List<PendingCorrection> = emptyList(),
    // The hole number most recently saved; null when nothing was just saved.
    val savedHole: Int? = null,
    // The highest hole anyone on the card has scored (0 before any).
    val highestScoredHole: Int = 0,
) {
    val hole: HoleInfo? get() = bundle?.hole(holeNumber)
    /**
     * Falls back to 18 holes until the round is loaded.
     */
    val holesCount: Int get() = bundle?.round?.holesCount ?: 18
    /**
     * False when the bundle, tournament or format is missing, because only an explicit true
     * counts.
     */
    val isStableford: Boolean get() = bundle?.tournament?.scoringFormat?.allowsPickUp == true

    /** True when someone has already scored [holeNumber] or it is reachable from the flight's frontier. */
    val isReachable: Boolean
        get() {
            // With no bundle loaded, every hole counts as reachable, so entry is not blocked while
            // loading.
            val bundle = this.bundle ?: return true
            // A hole that already has a score on the card is always reachable.
            val anyoneScored = rows.any { it.value != ScoreValue.Blank }
            // Local scores can run ahead of the server's current hole. With currentHole 5 and
            // savedHole 7, the frontier is taken as 7.
            val effectiveCurrentHole = maxOf(bundle.flight.currentHole, latestScoredHole)
            return anyoneScored || HoleReachability.isReachable(
                holeNumber,
                effectiveCurrentHole,
                bundle.flight.startingHole,
                bundle.round.startType,
            )
        }

    /** Number of holes the flight has reached (for the progress indicator). */
    val holesPlayedThrough: Int
        get() {
            val bundle = this.bundle ?: return 0
            return HoleReachability.frontier(
                maxOf(bundle.flight.currentHole, latestScoredHole), bundle.flight.startingHole,
            )
        }

    /** The hole the selector should offer next. */
    val nextHoleToScore: Int
        get() {
            val bundle = this.bundle ?: return 1
            val effectiveCurrentHole = maxOf(bundle.flight.currentHole, latestScoredHole)
            return HoleReachability.nextHoleToScore(effectiveCurrentHole, bundle.flight.startingHole)
        }

    /** The higher of the highest scored hole and the most recently saved hole. */
    private val latestScoredHole: Int get() = maxOf(highestScoredHole, savedHole ?: 0)

    /**
     * A Pending row left Blank does not count as unsaved.
     */
    val hasUnsavedChanges: Boolean get() =
        rows.any { it.syncState == SyncState.Pending && it.value != ScoreValue.Blank }
}
