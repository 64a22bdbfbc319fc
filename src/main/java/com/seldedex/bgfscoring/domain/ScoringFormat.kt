/*
 * Scoring formats keyed by wire string; only Stableford permits pick-ups.
 */
package com.seldedex.bgfscoring.domain

enum class ScoringFormat(val wire: String) {
    Stroke("stroke"),
    Stableford("stableford"),
    MatchPlay("match_play"),
    Scramble("scramble");

    val allowsPickUp: Boolean
        get() = this == Stableford

    companion object {
        /**
         * Null or unmatched values fall back to Stroke.
         */
        fun fromWire(value: String?): ScoringFormat =
            entries.firstOrNull { it.wire == value } ?: Stroke
    }
}
