/*
 * Holds rounds decoded from a data field, empty when the field is absent.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RoundListDto(
    val data: List<RoundDto> = emptyList()
)
