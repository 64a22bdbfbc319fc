/*
 * One player's place, handicap and entry progress within a flight, as shown in each HoleEntryRow.
 */
package com.seldedex.bgfscoring.domain

data class FlightPlayerInfo(
    val playerId: Long,
    val name: String,
    val country: String? = null,
    val positionInGroup: Int,
    val handicapIndex: Double?,
    val courseHandicap: Int?,
    val enteredCount: Int,
    val confirmed: Boolean,
    val lockReason: String?
) {
    /**
     * Locked whenever any lockReason is present; the reason's text itself is never checked.
     */
    val isLocked: Boolean get() = lockReason != null
}
