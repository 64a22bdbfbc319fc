/*
 * Builds the app's whole navigation graph as a single Compose entry point. It reads the session
 * from a Hilt-provided SessionViewModel to choose the start screen, then wires each screen's
 * callbacks to the shared navController. Forward moves push a route and back moves pop it.
 * Sign-in, sign-out and password-change transitions go through navigateClearingBackStack, so no
 * earlier screen stays reachable with the back button. Routes that carry ids declare them as Long
 * navigation arguments.
 */
package com.seldedex.bgfscoring.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.seldedex.bgfscoring.ui.admin.AdminFlightsScreen
import com.seldedex.bgfscoring.ui.auth.ChangePasswordScreen
import com.seldedex.bgfscoring.ui.auth.LoginScreen
import com.seldedex.bgfscoring.ui.auth.SessionViewModel
import com.seldedex.bgfscoring.ui.home.HomeScreen
import com.seldedex.bgfscoring.ui.leaderboard.LeaderboardScreen
import com.seldedex.bgfscoring.ui.leaderboard.PlayerScorecardScreen
import com.seldedex.bgfscoring.ui.outbox.PendingQueueScreen
import com.seldedex.bgfscoring.ui.player.MyCardScreen
import com.seldedex.bgfscoring.ui.player.MyRoundsScreen
import com.seldedex.bgfscoring.ui.schedule.ScheduleScreen
import com.seldedex.bgfscoring.ui.scorer.FlightListScreen
import com.seldedex.bgfscoring.ui.scorer.HoleEntryScreen
import com.seldedex.bgfscoring.ui.scorer.ScorecardReviewScreen

@Composable
fun BgfApp() {
    val navController = rememberNavController()
    val sessionViewModel: SessionViewModel = hiltViewModel()
    // The session is collected only while the lifecycle is at least STARTED; each new value
    // recomposes BgfApp and can change the chosen startDestination.
    val session by sessionViewModel.session.collectAsStateWithLifecycle()

    // The start destination follows the current session state.
    val startDestination = when {
        // The null check must come first, so that the mustChangePassword check below only decides
        // between the two signed-in cases. For example, a session with mustChangePassword = true
        // starts on CHANGE_PASSWORD, and one with false starts on HOME.
        session == null -> Routes.LOGIN
        session?.mustChangePassword == true -> Routes.CHANGE_PASSWORD
        else -> Routes.HOME
    }

    NavHost(navController = navController, startDestination = startDestination) {
        composable(Routes.LOGIN) {
            // LoginScreen reports whether a password change is required, and that flag picks the
            // cleared-stack target. The leaderboard and schedule are pushed on top of the login
            // screen, so they can be opened without signing in.
            LoginScreen(
                onLoggedIn = { mustChange ->
                    navController.navigateClearingBackStack(
                        if (mustChange) Routes.CHANGE_PASSWORD else Routes.HOME,
                    )
                },
                onLeaderboard = { navController.navigate(Routes.LEADERBOARD) },
                onSchedule = { navController.navigate(Routes.SCHEDULE) },
            )
        }
        composable(Routes.CHANGE_PASSWORD) {
            ChangePasswordScreen(
                onChanged = { navController.navigateClearingBackStack(Routes.HOME) },
                onBackToSignIn = {
                    sessionViewModel.signOut()
                    navController.navigateClearingBackStack(Routes.LOGIN)
                },
            )
        }
        composable(Routes.HOME) {
            HomeScreen(
                onScoring = { navController.navigate(Routes.FLIGHTS) },
                onMyRounds = { navController.navigate(Routes.MY_ROUNDS) },
                onLeaderboard = { navController.navigate(Routes.LEADERBOARD) },
                onSchedule = { navController.navigate(Routes.SCHEDULE) },
                onAdmin = { navController.navigate(Routes.ADMIN_FLIGHTS) },
                onSignOut = {
                    sessionViewModel.signOut()
                    navController.navigateClearingBackStack(Routes.LOGIN)
                },
            )
        }
        composable(Routes.FLIGHTS) {
            FlightListScreen(
                onOpenHole = { id -> navController.navigate(Routes.holeEntry(id)) },
                onOpenOutbox = { navController.navigate(Routes.OUTBOX) },
                onBack = { navController.popBackStack() },
            )
        }
        // Routes.holeEntry(id) fills the flightId placeholder of this pattern, which is parsed as
        // a Long.
        composable(
            Routes.HOLE_ENTRY,
            arguments = listOf(navArgument("flightId") { type = NavType.LongType }),
        ) {
            HoleEntryScreen(
                onReview = { id -> navController.navigate(Routes.review(id)) },
                onOpenOutbox = { navController.navigate(Routes.OUTBOX) },
                onBack = { navController.popBackStack() },
            )
        }
        // The review route takes the same Long flightId that HoleEntryScreen passes to onReview.
        composable(
            Routes.REVIEW,
            arguments = listOf(navArgument("flightId") { type = NavType.LongType }),
        ) {
            ScorecardReviewScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.OUTBOX) {
            PendingQueueScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.MY_ROUNDS) {
            MyRoundsScreen(
                onOpenRound = { id -> navController.navigate(Routes.myCard(id)) },
                onBack = { navController.popBackStack() },
            )
        }
        // roundId comes from MyRoundsScreen through Routes.myCard(id).
        composable(
            Routes.MY_CARD,
            arguments = listOf(navArgument("roundId") { type = NavType.LongType }),
        ) {
            MyCardScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.LEADERBOARD) {
            LeaderboardScreen(
                onBack = { navController.popBackStack() },
                onOpenPlayerScorecard = { tournamentId, playerId ->
                    navController.navigate(Routes.playerScorecard(tournamentId, playerId))
                },
            )
        }
        composable(Routes.SCHEDULE) {
            ScheduleScreen(onBack = { navController.popBackStack() })
        }
        // Both ids are Long arguments, filled in order by Routes.playerScorecard(tournamentId,
        // playerId).
        composable(
            Routes.PLAYER_SCORECARD,
            arguments = listOf(
                navArgument("tournamentId") { type = NavType.LongType },
                navArgument("playerId") { type = NavType.LongType },
            ),
        ) {
            PlayerScorecardScreen(onBack = { navController.popBackStack() })
        }
        composable(Routes.ADMIN_FLIGHTS) {
            AdminFlightsScreen(
                onBack = { navController.popBackStack() })
        }
    }
}

/**
 * Pops every entry up to and including the graph's start destination, then pushes the route. For
 * example, a stack of [LOGIN] becomes [HOME] after login, and [HOME, FLIGHTS] becomes [LOGIN]
 * after sign-out. As a result, Back leaves the app instead of returning to a screen from the
 * previous session state.
 */
private fun NavHostController.navigateClearingBackStack(route: String) {
    navigate(route) {
        popUpTo(graph.startDestinationId) { inclusive = true }
        // launchSingleTop prevents a second copy of the route when it is already on top of the
        // stack.
        launchSingleTop = true
    }
}
