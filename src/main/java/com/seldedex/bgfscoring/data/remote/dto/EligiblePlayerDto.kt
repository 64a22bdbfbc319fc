/*
 * Player record for kotlinx.serialization: JSON key player_id fills playerId, and a missing
 * country decodes as null.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EligiblePlayerDto(
    @SerialName("player_id") val playerId: Long,
    val name: String,
    val country: String? = null,
)
