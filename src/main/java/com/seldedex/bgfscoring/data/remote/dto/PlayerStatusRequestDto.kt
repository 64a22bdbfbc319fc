package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Payload for player status updates.
 * Every field defaults to null, and a null field is only written when defaults are encoded.
 */
@Serializable
data class PlayerStatusRequestDto(
    val status: String? = null,
    val round: Int? = null,
    val reason: String? = null,
)
