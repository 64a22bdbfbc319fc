package com.seldedex.bgfscoring.domain

/** Decides whether an entered score is well-formed for a format. */
object ScoreValidator {

    /**
     * Sealed, so a when over Valid and Invalid needs no else branch.
     */
    sealed interface Result {
        data object Valid : Result
        data class Invalid(val message: String) : Result
    }

    /**
     * Rules:
     *  - Blank is always valid (lets a player clear a wrong entry).
     *  - Strokes must be > 0 and < 16.
     *  - X (pick-up) is only valid when [format].allowsPickUp.
     */
    fun validate(value: ScoreValue, format: ScoringFormat): Result = when (value) {
        is ScoreValue.Blank -> Result.Valid
        is ScoreValue.PickedUp ->
            if (format.allowsPickUp) Result.Valid
            else Result.Invalid(
                "A pick-up (X) is only allowed in Stableford. In stroke play every hole needs a " +
                    "score - mark the round NR if the player can't finish.",
            )
        is ScoreValue.Strokes ->
            if (value.count in ScoreValue.MIN_STROKES..ScoreValue.MAX_STROKES) Result.Valid
            else Result.Invalid(
                "Enter ${ScoreValue.MIN_STROKES}-${ScoreValue.MAX_STROKES} strokes" +
                    if (format.allowsPickUp) " or X." else ".",
            )
    }

    /**
     * Drops the message; use validate when the reason must be shown.
     */
    fun isValid(value: ScoreValue, format: ScoringFormat): Boolean =
        validate(value, format) is Result.Valid
}
