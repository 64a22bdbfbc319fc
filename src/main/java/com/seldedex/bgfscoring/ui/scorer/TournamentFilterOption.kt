package com.seldedex.bgfscoring.ui.scorer

/** A tournament offered as a filter option. */
data class TournamentFilterOption(
    val id: Long,
    val name: String,
    val status: String,
    val flightsCount: Int,
    val startsOn: String?,
)
