/*
 * Turns a hole score into Stableford points, spreading the course handicap over holes by stroke
 * index.
 */
package com.seldedex.bgfscoring.domain

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.sign

object StablefordCalculator {
    fun points(
        value: ScoreValue,
        par: Int?,
        strokeIndex: Int?,
        courseHandicap: Int?,
        holesCount: Int,
    ): Int? {
        if (value is ScoreValue.PickedUp) return 0
        // Missing par or stroke index, no holes, or a value that is not Strokes yields null.
        if (value !is ScoreValue.Strokes || par == null || strokeIndex == null || holesCount <= 0) {
            return null
        }

        val handicapStrokes = (courseHandicap ?: 0).coerceAtLeast(0)
        val extraStrokes = extraStrokesOnHole(handicapStrokes, strokeIndex, holesCount)
        val netToPar = value.count - extraStrokes - par

        // Net par earns 2 and each stroke better adds 1, floored at 0; 5 strokes, 1 extra stroke,
        // par 4 gives 2.
        return maxOf(0, 2 - netToPar)
    }

    fun extraStrokesOnHole(courseHandicap: Int, strokeIndex: Int, holesCount: Int): Int {
        if (holesCount <= 0) return 0

        val fullRounds = courseHandicap / holesCount
        val remainder = courseHandicap % holesCount

        // Handicap 20 over 18 holes: each hole gets 1, and stroke indexes 1 and 2 get another.
        return fullRounds + if (strokeIndex <= remainder) 1 else 0
    }

    fun courseHandicap(handicapIndex: Double?, slopeRating: Int?): Int {
        val index = handicapIndex ?: return 0
        val scaled = if (slopeRating != null) index * slopeRating / 113.0 else index

        // Round half away from zero
        return sign(scaled).toInt() * floor(abs(scaled) + 0.5).toInt()
    }
}
