/*
 * Holds one hole's entry on a player scorecard, mapping snake_case JSON keys to Kotlin properties.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only hole_number must be present in the JSON; a missing strokes decodes as null and a missing
 * picked_up as false.
 */
@Serializable
data class PlayerScorecardHoleDto(
    @SerialName("hole_number") val holeNumber: Int,
    val strokes: Int? = null,
    @SerialName("picked_up") val pickedUp: Boolean = false
)
