/*
 * Carries one admin player record decoded from JSON, mapping snake_case keys onto Kotlin
 * properties.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only player_id and name must be present; a missing position_in_group decodes as 1.
 */
@Serializable
data class AdminPlayerDto(
    @SerialName("player_id") val playerId: Long,
    val name: String,
    val country: String? = null,
    @SerialName("position_in_group") val positionInGroup: Int = 1,
    val status: String? = null
)
