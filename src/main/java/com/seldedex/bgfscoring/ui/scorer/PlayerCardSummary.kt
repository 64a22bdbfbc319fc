package com.seldedex.bgfscoring.ui.scorer

/**
 * Summary of one player's scorecard: the entered holes, totals and sign-off state.
 */
data class PlayerCardSummary(
    val playerId: Long,
    val name: String,
    val country: String? = null,
    val holes: Map<Int, String>,
    val totalStrokes: Int,
    val holesEntered: Int,
    val holesCount: Int,
    val confirmed: Boolean,
    val lockReason: String?,
) {
    val isComplete: Boolean get() = holesEntered >= holesCount
    val canSignOff: Boolean get() = isComplete && lockReason == null && !confirmed

    /** Why signing off is blocked right now, or null when it isn't. */
    val blockedReason: String?
        get() = when {
            // A confirmed card reports nothing, even when it also has a lock reason.
            confirmed -> null
            lockReason != null -> "$lockReason — this card can't be signed off."
            // Lists the hole numbers with no entry. With holesCount 4 and entries for 1 and 3,
            // this gives "Missing holes: 2, 4".
            !isComplete -> "Missing holes: " + (1..holesCount).filter { it !in holes }.joinToString(", ")
            else -> null
        }

    /**
     * The stroke total is shown only once the card is complete.
     */
    val statusLine: String
        get() = if (isComplete) "$holesEntered of $holesCount holes · $totalStrokes strokes" else "$holesEntered of $holesCount holes entered"
}
