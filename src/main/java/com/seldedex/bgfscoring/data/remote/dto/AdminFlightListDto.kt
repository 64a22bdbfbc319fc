/*
 * Holds admin flights decoded from a data key; a missing key yields an empty list.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AdminFlightListDto(
    val data: List<AdminFlightDto> = emptyList()
)
