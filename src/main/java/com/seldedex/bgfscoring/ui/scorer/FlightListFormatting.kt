package com.seldedex.bgfscoring.ui.scorer

import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

private val DAY_FORMAT = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH)
private val TEE_TIME_FORMAT = DateTimeFormatter.ofPattern("h:mm", Locale.ENGLISH)

/** "Today" / "Tomorrow" / "Yesterday" for the schedule-date field, else "EEE d MMM"
 *  (e.g. "Sat 13 Jun"). Null/unparseable dates group under "Date to be announced". */
fun dayHeading(isoDate: String?, today: LocalDate): String {
    val date = isoDate?.toLocalDateOrNull() ?: return "Date to be announced"
    // Dates beyond today ±1 fall to DAY_FORMAT, whatever their year.
    return when (date) {
        today -> "Today"
        today.plusDays(1) -> "Tomorrow"
        today.minusDays(1) -> "Yesterday"
        else -> DAY_FORMAT.format(date)
    }
}

/**
 * 12-hour tee-time label, meridiem spaced (e.g. "9:15 AM"). Use
 * [teeTimeClock]/[teeTimeMeridiem] when styling the two halves separately.
 * Blank/unparseable times return null.
 */
fun teeTimeLabel(raw: String?): String? {
    val time = raw?.toLocalTimeOrNull() ?: return null
    // The h pattern runs 1 to 12, so hour 0 reads "12:00 AM" and 12:30 reads "12:30 PM".
    return "${TEE_TIME_FORMAT.format(time)} ${if (time.hour < 12) "AM" else "PM"}"
}

/** Just the clock half of [teeTimeLabel], e.g. "9:15". Null when unparseable. */
fun teeTimeClock(raw: String?): String? = raw?.toLocalTimeOrNull()?.let { TEE_TIME_FORMAT.format(it) }

/** Just the meridiem half of [teeTimeLabel], e.g. "AM"/"PM". Null when unparseable. */
fun teeTimeMeridiem(raw: String?): String? = raw?.toLocalTimeOrNull()?.let { if (it.hour < 12) "AM" else "PM" }

private fun String.toLocalDateOrNull(): LocalDate? = try {
    // Keeps the YYYY-MM-DD prefix, so a value with a trailing time part still parses.
    LocalDate.parse(take(10))
} catch (_: DateTimeParseException) {
    null
}

private fun String.toLocalTimeOrNull(): LocalTime? = try {
    // A single-digit hour such as "9:15" fails to parse and yields null.
    LocalTime.parse(take(5)) // "09:15" or "09:15:00"; keep only HH:mm
} catch (_: DateTimeParseException) {
    null
}
