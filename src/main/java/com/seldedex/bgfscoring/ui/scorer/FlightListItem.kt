package com.seldedex.bgfscoring.ui.scorer

/**
 * One row of the scorer's Flights list: a flight card's content, ready to render.
 */
data class FlightListItem(
    val flightId: Long,
    val roundNumber: Int,
    /** Raw ISO round date (YYYY-MM-DD), or null when not set. */
    val roundDate: String?,
    val tournamentId: Long?,
    val tournamentName: String,
    val label: String?,
    val startLabel: String,
    /** Raw tee time (HH:mm), or null when not set. */
    val teeTime: String?,
    val startingHole: Int,
    val isShotgun: Boolean,
    val roleInFlight: String?,
    val playerNames: List<String>,
    /** Progress: 0 = not started, holesCount = complete. */
    val currentHole: Int,
    val holesCount: Int,
    val offlineLabel: String?,
    val isBundleReady: Boolean,
) {
    /**
     * Clamped to 0..1. For example, hole 9 of 18 gives 0.5 and hole 20 of 18 gives 1.
     */
    val progress: Float
        get() = (currentHole.toFloat() / holesCount).coerceIn(0f, 1f)
    val progressState: FlightProgressState
        get() = when {
            // Checked first, so with holesCount 0 a flight at hole 0 reads NotStarted rather than
            // Complete.
            currentHole <= 0 -> FlightProgressState.NotStarted
            currentHole >= holesCount -> FlightProgressState.Complete
            else -> FlightProgressState.InPlay
        }

    /**
     * A flight "matches" when the query is a case-insensitive substring of any
     * of its display metadata, label, start label, tee time, tournament name,
     * or a player name. Blank queries match everything.
     */
    fun matches(query: String): Boolean {
        val needle = query.trim()
        if (needle.isEmpty()) return true
        // Tee time is searched in its raw form, so "9:15" matches "09:15" but "AM" finds no tee
        // time.
        val haystacks = listOfNotNull(label, startLabel, teeTime, tournamentName) + playerNames
        return haystacks.any { it.contains(needle, ignoreCase = true) }
    }
}
