/*
 * Holds the list of player rounds that JSON carries under a data key.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A JSON object with no data key decodes to an empty list.
 */
@Serializable
data class PlayerRoundListDto(
    val data: List<PlayerRoundDto> = emptyList()
)
