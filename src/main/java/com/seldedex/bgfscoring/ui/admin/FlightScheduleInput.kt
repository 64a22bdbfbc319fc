package com.seldedex.bgfscoring.ui.admin

/**
 * Validated flight-schedule input: a valid schedule needs a `startingHole` (1–18); `teeTime` is
 * optional (null when left blank) but, when present, must match `HH:mm` 24-hour time.
 */
data class FlightScheduleInput(
    val teeTime: String?,
    val hasTeeTimeError: Boolean,
    val startingHole: Int?,
) {
    /**
     * A blank tee time still passes; only a malformed one or a missing starting hole fails.
     */
    val isValid: Boolean get() = !hasTeeTimeError && startingHole != null
}
