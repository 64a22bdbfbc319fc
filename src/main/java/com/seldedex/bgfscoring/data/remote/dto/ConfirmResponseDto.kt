/*
 * Serializable confirm reply; both fields default to null when absent.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmResponseDto(
    val message: String? = null,
    val confirmation: ConfirmationDto? = null
)
