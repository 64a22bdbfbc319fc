/*
 * Holds one scorecard round decoded from JSON by kotlinx.serialization, mapping snake_case keys
 * and the reserved key "in" onto Kotlin properties.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only round_number is required; absent keys take their defaults, so an unplayed round decodes
 * with empty holes, null totals and thru zero.
 */
@Serializable
data class PlayerScorecardRoundDto(
    @SerialName("round_number")
    val roundNumber: Int,
    val holes: List<PlayerScorecardHoleDto> = emptyList(),
    val out: Int? = null,
    @SerialName("in")
    val inScore: Int? = null,
    val total: Int? = null,
    @SerialName("to_par")
    val toPar: Int? = null,
    val thru: Int = 0,
    val confirmed: Boolean = false
)
