/*
 * Holds a decoded leaderboard response. Every field has a default, so JSON that omits a key still
 * decodes, for example as unpublished with empty lists.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LeaderboardResponseDto(
    val published: Boolean = false,
    val tournament: TournamentDto? = null,
    val scope: String? = null,
    @SerialName("net_or_gross") val netOrGross: String = "gross",
    val rounds: List<Int> = emptyList(),
    val rows: List<LeaderboardRowDto> = emptyList(),
)
