/*
 * Holds one flight as decoded by kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; absent keys take defaults: null text, starting hole 1, current hole 0.
 */
@Serializable
data class FlightDto(
    val id: Long,
    val label: String? = null,
    @SerialName("tee_time") val teeTime: String? = null,
    @SerialName("starting_hole") val startingHole: Int = 1,
    @SerialName("current_hole") val currentHole: Int = 0,
    @SerialName("scorer_mode") val scorerMode: String? = null,
)
