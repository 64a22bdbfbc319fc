package com.seldedex.bgfscoring.ui.admin

/** Maximum players per flight. */
const val MAX_FLIGHT_PLAYERS = 4

/**
 * Parses raw Admin flight-schedule inputs into a [FlightScheduleInput]. Extracted as a pure
 * function so the validation rules (tee-time `HH:mm` format, starting-hole range) can be
 * unit-tested without Compose.
 *
 * Starting hole: a blank, non-numeric or out-of-range (outside 1–18) entry yields a null
 * starting hole, which makes the input invalid.
 *
 * Tee time: input is trimmed first; blank input yields a null tee time, anything else must
 * match `HH:mm` or the tee-time error is set.
 */
fun parseFlightSchedule(teeTimeText: String, startingHoleText: String): FlightScheduleInput {
    val trimmedTeeTime = teeTimeText.trim()
    val teeTime = trimmedTeeTime.ifBlank { null }
    // Matched on the trimmed text, so " 07:30 " passes and is kept as "07:30".
    val hasTeeTimeError = teeTime != null && !teeTimePattern.matches(teeTime)
    val startingHole = startingHoleText.trim().toIntOrNull()
        ?.takeIf { it in 1..MAX_STARTING_HOLE }
    return FlightScheduleInput(teeTime, hasTeeTimeError, startingHole)
}

/**
 * Two-digit hour 00–23 and minute 00–59, anchored at both ends, so "7:30" and "24:00" are
 * rejected.
 */
private val teeTimePattern = Regex("^([01]\\d|2[0-3]):[0-5]\\d$")
private const val MAX_STARTING_HOLE = 18
