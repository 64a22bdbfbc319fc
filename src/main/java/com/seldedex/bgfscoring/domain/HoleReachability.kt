package com.seldedex.bgfscoring.domain

import kotlin.ranges.coerceAtLeast

/**
 * Which holes a flight may still score, given how far it has come and how it started.
 *
 * In a Tee Times round, entry is allowed up to `TOLERANCE` holes ahead of the flight's
 * current frontier. Other start types are unrestricted.
 */
object HoleReachability {

    /** Holes ahead of the frontier that are still reachable. */
    const val TOLERANCE = 2

    /**
     * The hole a flight has scored through: its current hole, or the hole before its
     * starting hole, whichever is higher.
     */
    fun frontier(currentHole: Int, startingHole: Int): Int =
        maxOf(currentHole, startingHole - 1)

    /** The lowest hole such a flight should (re)open on — one beyond the frontier, never 0. */
    fun nextHoleToScore(currentHole: Int, startingHole: Int): Int =
        (frontier(currentHole, startingHole) + 1).coerceAtLeast(1)

    /**
     * Whether [holeNumber] may be scored now. Deliberately one-directional: holes behind
     * the frontier are always allowed.
     */
    fun isReachable(
        holeNumber: Int,
        currentHole: Int,
        startingHole: Int,
        startType: StartType
    ): Boolean {
        // Only Tee Times rounds are limited; every other start type accepts any hole.
        if (startType != StartType.TeeTimes) return true
        // Example: startingHole 10 and currentHole 0 give frontier 9, so holes up to 11 pass;
        // startingHole 1 and currentHole 5 allow up to 7. No lower bound is checked.
        return holeNumber <= frontier(currentHole, startingHole) + TOLERANCE
    }
}
