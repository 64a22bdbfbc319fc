/*
 * Holds one leaderboard row decoded from JSON with kotlinx.serialization, mapping snake_case keys
 * to camelCase properties through SerialName.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only playerId and player are required; missing optional keys decode to null, or to false for
 * isTied. roundScores stays an untyped JsonElement, so callers must inspect its shape themselves.
 */
@Serializable
data class LeaderboardRowDto(
    @SerialName("player_id") val playerId: Long,
    val player: String,
    val country: String? = null,
    val rank: Int? = null,
    @SerialName("is_tied") val isTied: Boolean = false,
    val gross: Int? = null,
    val net: Int? = null,
    @SerialName("to_par") val toPar: Int? = null,
    @SerialName("net_to_par") val netToPar: Int? = null,
    val today: Int? = null,
    @SerialName("round_scores") val roundScores: JsonElement? = null,
    val stableford: Int? = null,
    val thru: Int? = null,
    @SerialName("holes_in_round") val holesInRound: Int? = null,
    @SerialName("holes_played") val holesPlayed: Int? = null,
    @SerialName("made_cut") val madeCut: Boolean? = null,
    val status: String? = null,
)
