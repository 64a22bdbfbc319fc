package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Per-hole row. camelCase fields are converted to
// snake_case with @SerialName.
@Serializable
data class ScorecardHoleDto(
    @SerialName("hole_number") val holeNumber: Int,
    val par: Int? = null,
    @SerialName("stroke_index") val strokeIndex: Int? = null,
    val yardage: Int? = null,
    val strokes: Int? = null,
    @SerialName("picked_up") val pickedUp: Boolean = false,
    @SerialName("stableford_points") val stablefordPoints: Int? = null,
)
