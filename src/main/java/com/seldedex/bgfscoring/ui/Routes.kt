/*
 * Defines the navigation route strings: patterns with braces name path arguments, and each builder
 * function fills those placeholders with concrete ids to produce a matching route.
 */
package com.seldedex.bgfscoring.ui

/** String route constants for the nav graph, plus builders for routes with arguments. */
object Routes {
    const val HOME = "home"
    const val LOGIN = "login"
    const val CHANGE_PASSWORD = "change-password"
    const val ADMIN_FLIGHTS = "admin/flights"
    const val SCHEDULE = "schedule"

    const val FLIGHTS = "flights"
    const val HOLE_ENTRY = "flights/{flightId}/holes"
    const val REVIEW = "flights/{flightId}/review"

    const val MY_ROUNDS = "me/rounds"
    const val MY_CARD = "me/rounds/{roundId}"

    const val LEADERBOARD = "leaderboard"
    const val PLAYER_SCORECARD = "leaderboard/{tournamentId}/players/{playerId}/scorecard"
    const val OUTBOX = "outbox"

    /**
     * Must stay in step with the HOLE_ENTRY pattern; for example, flightId 42 yields
     * flights/42/holes, which that pattern matches.
     */
    fun holeEntry(flightId: Long): String = "flights/$flightId/holes"

    fun review(flightId: Long): String = "flights/$flightId/review"

    fun myCard(roundId: Long): String = "me/rounds/$roundId"

    fun playerScorecard(tournamentId: Long, playerId: Long): String =
        "leaderboard/$tournamentId/players/$playerId/scorecard"
}
