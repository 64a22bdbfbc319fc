/*
 * Checks parseFlightSchedule: the tee time must be blank or exactly two-digit HH:MM from 00:00 to
 * 23:59, and the starting hole a number from 1 to 18.
 */
package com.seldedex.bgfscoring.ui.admin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FlightScheduleInputTest {
    @Test
    fun teeTimeIsBlankOrHhMmAndStartingHoleIsOneToEighteen() {
        // A blank tee time is allowed (shotgun / no time); a padded one is kept trimmed.
        parseFlightSchedule("  ", "1").let { assertNull(it.teeTime); assertTrue(it.isValid) }
        parseFlightSchedule(" 07:30 ", "18").let { assertEquals("07:30", it.teeTime); assertEquals(18, it.startingHole); assertTrue(it.isValid) }
        // A single-digit hour, hour 24, minute 60, a missing colon and added seconds each set
        // hasTeeTimeError.
        for (bad in listOf("7:30", "24:00", "09:60", "0930", "09:30:00")) {
            parseFlightSchedule(bad, "1").let { assertTrue(bad, it.hasTeeTimeError); assertFalse(bad, it.isValid) }
        }
        for (bad in listOf("0", "19", "x", "")) {
            // Out of range, non-numeric or empty holes leave startingHole null and the result
            // invalid.
            parseFlightSchedule("09:00", bad).let { assertNull(bad, it.startingHole); assertFalse(bad, it.isValid) }
        }
    }
}
