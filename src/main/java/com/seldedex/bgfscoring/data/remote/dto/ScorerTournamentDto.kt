/*
 * Tournament record decoded by kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys other than id and name take the defaults below.
 */
@Serializable
data class ScorerTournamentDto(
    val id: Long,
    val name: String,
    val status: String = "in_progress",
    @SerialName("flights_count") val flightsCount: Int = 0,
    @SerialName("starts_on") val startsOn: String? = null,
)
