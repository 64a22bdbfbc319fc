package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user as the auth endpoints return it; JSON keys use snake_case. A missing
 * player_id means the user is not linked to a player.
 */
@Serializable
data class UserDto(
    val id: Long,
    val name: String,
    val email: String,
    val roles: List<String> = emptyList(),
    @SerialName("player_id") val playerId: Long? = null,
    @SerialName("must_change_password") val mustChangePassword: Boolean = false,
)
