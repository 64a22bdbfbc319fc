/*
 * Decodes one scorer entry from JSON; user_id is required, while an absent name or role_in_flight
 * becomes null.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminScorerDto(
    @SerialName("user_id") val userId: Long,
    val name: String? = null,
    @SerialName("role_in_flight") val roleInFlight: String? = null,
)
