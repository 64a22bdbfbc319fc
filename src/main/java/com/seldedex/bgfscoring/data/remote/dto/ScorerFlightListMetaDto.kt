package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/** The tournaments the scorer's flights are grouped under, in server order. */
@Serializable
data class ScorerFlightListMetaDto(
    val tournaments: List<ScorerTournamentDto> = emptyList(),
)
