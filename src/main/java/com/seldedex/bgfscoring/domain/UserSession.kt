/*
 * Role flags come from exact, case-sensitive string matches in roles, so one session can hold
 * several roles at once.
 */
package com.seldedex.bgfscoring.domain

import kotlinx.serialization.Serializable

/** The signed-in identity. */
@Serializable
data class UserSession(
    val id: Long,
    val name: String,
    val email: String,
    val roles: List<String>,
    val playerId: Long?,
    val mustChangePassword: Boolean,
) {
    val isAdmin: Boolean get() = "admin" in roles
    val isScorer: Boolean get() = "scorer" in roles
    val isPlayer: Boolean get() = "player" in roles
}
