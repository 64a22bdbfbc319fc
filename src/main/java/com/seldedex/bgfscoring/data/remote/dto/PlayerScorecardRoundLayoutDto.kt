/*
 * Holds one round's course layout on a player scorecard, decoded by kotlinx.serialization from
 * snake_case JSON keys.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only roundNumber is required: when other keys are missing, decoding uses the defaults here, so
 * holesCount becomes 18, the par values become 0 and holes becomes empty.
 */
@Serializable
data class PlayerScorecardRoundLayoutDto(
    @SerialName("round_number") val roundNumber: Int,
    @SerialName("round_date") val roundDate: String? = null,
    @SerialName("holes_count") val holesCount: Int = 18,
    @SerialName("par_out") val parOut: Int = 0,
    @SerialName("par_in") val parIn: Int = 0,
    @SerialName("par_total") val parTotal: Int = 0,
    @SerialName("holes") val holes: List<HoleLayoutDto> = emptyList(),
)
