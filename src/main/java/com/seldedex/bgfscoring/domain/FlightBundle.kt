package com.seldedex.bgfscoring.domain

data class FlightBundle(
    val flight: FlightInfo,
    val round: RoundInfo,
    val tournament: TournamentInfo,
    val holes: List<HoleInfo>,
    val players: List<FlightPlayerInfo>,
    val fetchedAtMillis: Long
) {
    /**
     * Null when no hole has that number; on duplicate numbers the first in the list wins.
     */
    fun hole(number: Int): HoleInfo? = holes.firstOrNull { it.holeNumber == number }

    /**
     * The hole this flight should open on by default: the next hole after the highest one
     * scored, or the starting hole for a flight that has scored nothing yet. Either way it's
     * kept in the round's hole range: a shotgun flight wraps from the last hole to 1, any other
     * flight stays on the last hole.
     */
    fun openingHole(): Int = if (flight.currentHole > 0) {
        if (round.startType == StartType.Shotgun && flight.currentHole >= round.holesCount) 1
        else (flight.currentHole + 1).coerceAtMost(round.holesCount)
    } else {
        // Needs holesCount of at least 1, since coerceIn throws otherwise; a starting hole of 0
        // opens on 1.
        flight.startingHole.coerceIn(1, round.holesCount)
    }
}
