/*
 * Maps a flight's update fields to snake_case JSON keys.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Label and teeTime may be null, and no field has a default.
 */
@Serializable
data class FlightUpdateRequestDto(
    val label: String?,
    @SerialName("tee_time") val teeTime: String?,
    @SerialName("starting_hole") val startingHole: Int,
    @SerialName("scorer_mode") val scorerMode: String
)
