/*
 * Renders MyRoundsScreen in a Robolectric ComponentActivity over a fake api and searches the
 * Compose tree through ComposeFinder. One case answers myRounds with a 403 whose JSON body carries
 * a message and expects that message on screen, not the empty state; the other answers with an
 * empty PlayerRoundListDto and expects "No rounds yet".
 */
package com.seldedex.bgfscoring.ui.player

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.seldedex.bgfscoring.ComposeFinder
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.dto.PlayerRoundListDto
import com.seldedex.bgfscoring.data.repository.PublicRepository
import com.seldedex.bgfscoring.fakeApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class MyRoundsStatesTest {
    /**
     * Each call builds its own view model and activity, so the two cases in one test share no
     * state.
     */
    private fun showMyRounds(api: BgfApi): ComposeFinder {
        val viewModel = MyRoundsViewModel(PublicRepository(api))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { MyRoundsScreen(onOpenRound = {}, onBack = {}, viewModel = viewModel) }
        return ComposeFinder(activity)
    }

    @Test
    fun aFailedLoadShowsTheServersMessageAndNoRoundsShowTheEmptyState() {
        val failed = showMyRounds(fakeApi("myRounds" to {
            Response.error<Any>(403, """{"message":"No player is linked to this account."}""".toResponseBody("application/json".toMediaType()))
        }))
        failed.waitForText("No player is linked to this account.", exact = true)
        // A failed load must not fall through to the empty state.
        assertFalse(failed.has("No rounds yet"))

        val empty = showMyRounds(fakeApi("myRounds" to { Response.success(PlayerRoundListDto()) }))
        empty.waitForText("No rounds yet", exact = true)
    }
}
