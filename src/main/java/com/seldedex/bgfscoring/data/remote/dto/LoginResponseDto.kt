/*
 * Serializable holder pairing a token string with a UserDto.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either key is missing.
 */
@Serializable
data class LoginResponseDto(
    val token: String,
    val user: UserDto,
)
