package com.seldedex.bgfscoring.domain

/** A tournament with its scoring format and status. */
data class TournamentInfo(
    val id: Long,
    val name: String,
    val scoringFormat: ScoringFormat,
    val status: String,
)
