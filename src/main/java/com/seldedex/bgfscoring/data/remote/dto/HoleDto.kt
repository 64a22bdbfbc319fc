package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Per-hole metadata row. `par`, `strokeIndex` and `yardage` are optional and
 * default to null when absent.
 */
@Serializable
data class HoleDto(
    @SerialName("hole_number") val holeNumber: Int,
    val par: Int? = null,
    @SerialName("stroke_index") val strokeIndex: Int? = null,
    val yardage: Int? = null,
)
