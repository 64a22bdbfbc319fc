package com.seldedex.bgfscoring.domain

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class RoundScoresTest {
    @Test
    fun roundScoresKeepIntegerRoundsAndNullUnreadableScores() {
        assertEquals(mapOf(1 to 72, 2 to 70), parseRoundScores(Json.parseToJsonElement("""{"1":72,"2":70}""")))
        // Non-integer keys are skipped; values that aren't integers read as null (not a crash).
        assertEquals(mapOf(3 to null, 4 to null), parseRoundScores(Json.parseToJsonElement("""{"x":1,"3":"n/a","4":[1]}""")))
        // Anything but an object is no scores at all.
        assertEquals(emptyMap<Int, Int?>(), parseRoundScores(Json.parseToJsonElement("[72,70]")))
    }
}
