package com.seldedex.bgfscoring.domain

/** The possible value of one hole's score as entered by the user. */
sealed interface ScoreValue {
    /** Strokes taken on the hole. */
    data class Strokes(val count: Int) : ScoreValue

    /** Pick-up (X). Only valid where the format allows pick-ups - see ScoreValidator. */
    data object PickedUp : ScoreValue

    /** Empty / not yet entered. */
    data object Blank : ScoreValue

    /**
     * Converts a [ScoreValue] to its wire form: a number for strokes, "X" for a pick-up, null for
     * blank.
     */
    fun toWire(): String? = when (this) {
        is Strokes -> count.toString()
        is PickedUp -> "X"
        is Blank -> null
    }

    companion object {
        /** Hard bounds for a single hole's strokes. */
        const val MIN_STROKES = 1
        /**
         * Inclusive. fromWire and of don't enforce these bounds, so out-of-range Strokes can exist
         * until ScoreValidator rejects them.
         */
        const val MAX_STROKES = 15

        /**
         * Parses the wire/persisted form back into a [ScoreValue]. `null`/blank -> [Blank]; the X
         * token (case-insensitive) -> [PickedUp]; any other integer -> [Strokes].
         * Anything unparsable degrades to [Blank] rather than throwing.
         */
        fun fromWire(raw: String?): ScoreValue = when {
            // Also smart-casts raw to non-null for the branches below; whitespace-only input is
            // Blank.
            raw.isNullOrBlank() -> Blank
            // Lowercase "x" is accepted, but toWire always writes "X".
            raw.equals("X", ignoreCase = true) -> PickedUp
            else -> raw.toIntOrNull()?.let { Strokes(it) } ?: Blank
        }

        /** Builds a [ScoreValue] for form state: PickedUp takes precedence, else strokes, else Blank. */
        fun of(strokes: Int?, pickedUp: Boolean): ScoreValue = when {
            // A pick-up wins even when strokes is set; the stroke count is dropped.
            pickedUp -> PickedUp
            strokes != null -> Strokes(strokes)
            else -> Blank
        }
    }
}
