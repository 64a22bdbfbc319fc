/*
 * Plain JVM tests for the rule objects behind hole entry. They cover ScoreValidator per format,
 * StablefordCalculator points from net score, HoleReachability's reachable and next holes, and
 * FlightBundle.openingHole. Each case feeds a boundary value and checks the exact result or
 * message.
 */
package com.seldedex.bgfscoring.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The scoring rules that hole-by-hole entry rests on. */
class ScoringRulesTest {

    @Test
    fun validatorTakesPickUpOnlyInStablefordAndStrokesOneToFifteen() {
        assertEquals(ScoreValidator.Result.Valid, ScoreValidator.validate(ScoreValue.PickedUp, ScoringFormat.Stableford))
        // The cast fails the test if any Result other than Invalid comes back; only the start of
        // the message is pinned.
        val pickUp = ScoreValidator.validate(ScoreValue.PickedUp, ScoringFormat.Stroke) as ScoreValidator.Result.Invalid
        assertTrue(pickUp.message.startsWith("A pick-up (X) is only allowed in Stableford."))
        assertTrue(ScoreValidator.isValid(ScoreValue.Strokes(1), ScoringFormat.Stroke))
        assertTrue(ScoreValidator.isValid(ScoreValue.Strokes(15), ScoringFormat.Stroke))
        assertTrue(ScoreValidator.isValid(ScoreValue.Blank, ScoringFormat.Stroke))
        // 0 and 16 sit just outside the 1 to 15 range; the message adds "or X" only for
        // Stableford, where a pick-up is allowed.
        assertEquals(ScoreValidator.Result.Invalid("Enter 1-15 strokes."),
            ScoreValidator.validate(ScoreValue.Strokes(0), ScoringFormat.Stroke))
        assertEquals(ScoreValidator.Result.Invalid("Enter 1-15 strokes or X."),
            ScoreValidator.validate(ScoreValue.Strokes(16), ScoringFormat.Stableford))
    }

    @Test
    fun stablefordPointsFollowNetScoreWithHandicapStrokesBySi() {
        fun points(value: ScoreValue, par: Int?, si: Int, courseHandicap: Int?) =
            StablefordCalculator.points(value, par, si, courseHandicap, holesCount = 18)
        // Course handicap 20 over 18 holes: one stroke everywhere, two on SI 1 and 2.
        assertEquals(2, points(ScoreValue.Strokes(6), par = 4, si = 2, courseHandicap = 20))
        // SI 3 gets one handicap stroke, so 6 on a par 4 nets 5, one over, for 1 point; on SI 2 a
        // second stroke makes it net par, 2 points.
        assertEquals(1, points(ScoreValue.Strokes(6), par = 4, si = 3, courseHandicap = 20))
        // Two under par with no handicap strokes: 4 points.
        assertEquals(4, points(ScoreValue.Strokes(3), par = 5, si = 18, courseHandicap = 0))
        assertEquals(0, points(ScoreValue.Strokes(9), par = 4, si = 1, courseHandicap = null))
        assertEquals(0, points(ScoreValue.PickedUp, par = 4, si = 1, courseHandicap = 10))
        // Null rather than 0 when there is nothing to score: a blank entry, or a hole with no par.
        assertNull(points(ScoreValue.Blank, par = 4, si = 1, courseHandicap = 10))
        assertNull(points(ScoreValue.Strokes(4), par = null, si = 1, courseHandicap = 10))
    }

    @Test
    fun teeTimesRoundsReachTwoHolesPastTheFrontierShotgunAny() {
        assertTrue(HoleReachability.isReachable(7, currentHole = 5, startingHole = 1, startType = StartType.TeeTimes))
        // With tee times the limit is two holes past the current one: 7 is reachable from 5, 8 is
        // not, and earlier holes stay open.
        assertFalse(HoleReachability.isReachable(8, currentHole = 5, startingHole = 1, startType = StartType.TeeTimes))
        assertTrue(HoleReachability.isReachable(2, currentHole = 5, startingHole = 1, startType = StartType.TeeTimes))
        // A flight starting on 10 has its frontier at 9 before it scores.
        assertTrue(HoleReachability.isReachable(11, currentHole = 0, startingHole = 10, startType = StartType.TeeTimes))
        // 11 is the frontier plus two, so 12 is out of reach.
        assertFalse(HoleReachability.isReachable(12, currentHole = 0, startingHole = 10, startType = StartType.TeeTimes))
        // Shotgun rounds put no limit on the hole.
        assertTrue(HoleReachability.isReachable(18, currentHole = 0, startingHole = 1, startType = StartType.Shotgun))
        assertEquals(1, HoleReachability.nextHoleToScore(currentHole = 0, startingHole = 1))
        assertEquals(10, HoleReachability.nextHoleToScore(currentHole = 0, startingHole = 10))
        assertEquals(8, HoleReachability.nextHoleToScore(currentHole = 7, startingHole = 1))
    }

    @Test
    fun openingHoleFollowsCurrentHoleWithinTheRound() {
        fun opening(current: Int, starting: Int, start: StartType) = FlightBundle(
            FlightInfo(1, "F", null, starting, current, "official"),
            RoundInfo(1, 1, null, start, "in_progress", 18),
            TournamentInfo(1, "T", ScoringFormat.Stroke, "in_progress"),
            holes = emptyList(), players = emptyList(), fetchedAtMillis = 0,
        ).openingHole()
        assertEquals(10, opening(current = 0, starting = 10, start = StartType.Shotgun))
        assertEquals(7, opening(current = 6, starting = 1, start = StartType.TeeTimes))
        // Starting on 1, hole 18 ends the round and stays the opening hole; starting on 10, the
        // hole after 18 wraps to 1.
        assertEquals(18, opening(current = 18, starting = 1, start = StartType.TeeTimes))
        assertEquals(1, opening(current = 18, starting = 10, start = StartType.Shotgun))
    }
}
