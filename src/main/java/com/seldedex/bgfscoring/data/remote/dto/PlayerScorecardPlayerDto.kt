/*
 * Holds one player's scorecard as decoded by kotlinx.serialization; only id and name are required,
 * and absent fields default to null or no rounds.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key to_par fills toPar; other keys must match property names.
 */
@Serializable
data class PlayerScorecardPlayerDto(
    val id: Long,
    val name: String,
    val country: String? = null,
    val category: String? = null,
    val position: String? = null,
    val status: String? = null,
    @SerialName("to_par") val toPar: Int? = null,
    val total: Int? = null,
    val rounds: List<PlayerScorecardRoundDto> = emptyList(),
)
