/*
 * Drives LeaderboardViewModel over a PublicRepository backed by fakeApi, records the tournament id
 * and scope of each leaderboard request, and runs pending main-looper work with Robolectric's
 * idle() after each action. The first test checks which scope is sent as the user switches board
 * and tournament. The second holds the first answer back to show that a late reply for a choice
 * already left does not overwrite the current board. Both tests disconnect the
 * LeaderboardConnection in finally.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import android.os.Looper
import com.seldedex.bgfscoring.data.remote.dto.ConfigDto
import com.seldedex.bgfscoring.data.remote.dto.LeaderboardResponseDto
import com.seldedex.bgfscoring.data.remote.dto.LeaderboardRowDto
import com.seldedex.bgfscoring.data.remote.dto.TournamentListDto
import com.seldedex.bgfscoring.data.remote.dto.TournamentSummaryDto
import com.seldedex.bgfscoring.data.repository.PublicRepository
import com.seldedex.bgfscoring.fakeApi
import com.seldedex.bgfscoring.realtime.LeaderboardConnection
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class LeaderboardChoiceTest {
    @Test
    fun grossAndNetPickTheScopeInStrokePlayAndStablefordReadsTheTournamentsOwnBasis() {
        // Each pair is the leaderboard call's arguments 0 and 2, the tournament id and the scope;
        // null means no scope was sent.
        val requests = mutableListOf<Pair<Long, String?>>()
        val api = fakeApi(
            "config" to { Response.success(ConfigDto()) },
            "tournaments" to {
                Response.success(TournamentListDto(listOf(
                    TournamentSummaryDto(1, "Open", scoringFormat = "stroke", netOrGross = "both"),
                    TournamentSummaryDto(2, "Cup", scoringFormat = "stableford", netOrGross = "net"),
                )))
            },
            "leaderboard" to { args -> requests += (args[0] as Long) to (args[2] as String?); Response.success(LeaderboardResponseDto(published = true)) },
        )
        val repository = PublicRepository(api)
        val connection = LeaderboardConnection(repository)
        val vm = LeaderboardViewModel(repository, connection)
        try {
            // Creating the view model loads config, tournaments and then the first tournament's
            // board; idling runs that work so the request list is filled.
            shadowOf(Looper.getMainLooper()).idle()
            // A stroke-play tournament offering "both" opens on gross.
            assertEquals(listOf(1L to "gross"), requests)
            assertEquals(Leaderboard.GROSS, vm.state.value.leaderboard)

            vm.setLeaderboard(Leaderboard.NET)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1L to "net", requests.last())
            assertEquals(Leaderboard.NET, vm.state.value.leaderboard)

            // Net chosen in stroke play does not carry into the Stableford event: no scope is sent,
            // so the server reads the event on its own (net) basis.
            vm.selectTournament(2)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2L to null, requests.last())
            assertEquals(Leaderboard.STABLEFORD, vm.state.value.leaderboard)
        } finally {
            // Disconnecting in finally stops the connection even when an assertion fails.
            connection.disconnect()
        }
    }

    @Test
    fun anAnswerForAChoiceAlreadyLeftIsNotApplied() {
        val board = { player: String -> Response.success(LeaderboardResponseDto(true, rows = listOf(LeaderboardRowDto(1, player)))) }
        // The first (gross) answer is held back until the net one has arrived.
        val grossAnswer = CompletableDeferred<Any?>()
        val api = fakeApi(
            "config" to { Response.success(ConfigDto()) },
            "tournaments" to { Response.success(TournamentListDto(listOf(TournamentSummaryDto(1, "Open", scoringFormat = "stroke")))) },
            "leaderboard" to { args ->
                @Suppress("UNCHECKED_CAST")
                if (args[2] == "gross") suspend { grossAnswer.await() }.startCoroutineUninterceptedOrReturn(args.last() as Continuation<Any?>)
                else board("net board")
            },
        )
        val repository = PublicRepository(api)
        val connection = LeaderboardConnection(repository)
        val vm = LeaderboardViewModel(repository, connection)
        try {
            shadowOf(Looper.getMainLooper()).idle()
            vm.setLeaderboard(Leaderboard.NET)
            shadowOf(Looper.getMainLooper()).idle()
            // The gross board arrives only after the net board is shown; the asserts below require
            // it to be ignored, leaving the net rows and no error.
            grossAnswer.complete(board("gross board"))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("net board"), vm.state.value.rows.map { it.player })
            assertEquals(null, vm.state.value.error)
        } finally {
            connection.disconnect()
        }
    }
}
