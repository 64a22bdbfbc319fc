/*
 * Wraps the data array of players; an absent data key decodes as an empty list.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class EligiblePlayerListDto(
    val data: List<EligiblePlayerDto> = emptyList(),
)
