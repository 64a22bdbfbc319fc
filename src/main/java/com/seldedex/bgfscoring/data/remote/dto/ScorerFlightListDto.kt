package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The scorer's flights: `{ "data": [ … ], "meta": { "tournaments": [ … ] } }`. A missing key
 * decodes as empty.
 */
@Serializable
data class ScorerFlightListDto(
    val data: List<ScorerFlightDto> = emptyList(),
    val meta: ScorerFlightListMetaDto = ScorerFlightListMetaDto(),
)
