/*
 * Holds the review screen's player cards, per-hole pars, hole count and error; totalPar is null
 * when no pars are known.
 */
package com.seldedex.bgfscoring.ui.scorer

data class ScorecardReviewUiState(
    val cards: List<PlayerCardSummary> = emptyList(),
    val pars: Map<Int, Int> = emptyMap(),
    val holesCount: Int = 18,
    val error: String? = null,
) {
    val totalPar: Int? get() = if (pars.isEmpty()) null else pars.values.sum()
}
