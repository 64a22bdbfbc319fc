package com.seldedex.bgfscoring.domain

/**
 * One playable round as the app needs it, keyed by the server's [id].
 *
 * [holesCount] is the round's own hole count, not the event format. [startType] keeps the start
 * hole, which is a separate fact.
 */
data class RoundInfo(
    val id: Long,
    val roundNumber: Int,
    val roundDate: String?,
    val startType: StartType,
    val status: String,
    val holesCount: Int,
)
