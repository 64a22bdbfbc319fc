package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/** Response of auth/me and auth/change-password: `{ "user": { … } }`. */
@Serializable
data class UserEnvelopeDto(
    val user: UserDto,
)
