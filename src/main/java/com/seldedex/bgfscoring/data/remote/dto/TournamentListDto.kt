package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/** Tournament list response: `{ "data": [ … ] }`. */
@Serializable
data class TournamentListDto(
    val data: List<TournamentSummaryDto> = emptyList(),
)
