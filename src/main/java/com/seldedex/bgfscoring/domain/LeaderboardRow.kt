package com.seldedex.bgfscoring.domain

/**
 * One row of the leaderboard table. Single shape for all scoring formats; fields that don't apply
 * to a format are nullable.
 */
data class LeaderboardRow(
    val playerId: Long,
    val player: String,
    /** Player's country code. Optional. */
    val country: String? = null,
    /** Standing on the leaderboard; may be null. */
    val rank: Int?,
    /** True when the rank is shared with another player. */
    val isTied: Boolean,
    val gross: Int?,
    val net: Int?,
    val toPar: Int?,
    val netToPar: Int?,
    /** Score in the current round so far. */
    val today: Int?,
    /** Stored score for each round of the event, keyed by round number. */
    val roundScores: Map<Int, Int?>,
    val stableford: Int?,
    /** Holes the player has reached this round; null before play starts. */
    val thru: Int?,
    /** Total holes for this player this round; null while the total is unknown. */
    val holesInRound: Int?,
    /** The player's real hole count this round. Null before play starts. */
    val holesPlayed: Int?,
    /** Whether the player made the cut; null while no cut applies. */
    val madeCut: Boolean?,
    val status: String?,
)
