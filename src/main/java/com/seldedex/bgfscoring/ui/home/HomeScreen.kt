/*
 * Renders the signed-in user's home screen from the session exposed by SessionViewModel. The
 * session decides which navigation tiles appear: a scoring tile for scorers and admins, a personal
 * rounds tile for users with a linked playerId, and an organiser tile for admins, plus two tiles
 * everyone gets. The screen shows a welcome header, a two-column grid of tiles and a sign-out
 * button. Each tile only invokes the callback passed in by the caller; the screen does no
 * navigation itself.
 */
package com.seldedex.bgfscoring.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.ui.auth.SessionViewModel
import com.seldedex.bgfscoring.ui.theme.Touch
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfGreenLight
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted

/** Role-aware home: only the destinations this user can act on are shown. */
@Composable
fun HomeScreen(
    onScoring: () -> Unit,
    onMyRounds: () -> Unit,
    onLeaderboard: () -> Unit,
    onSchedule: () -> Unit,
    onAdmin: () -> Unit,
    onSignOut: () -> Unit,
    viewModel: SessionViewModel = hiltViewModel(),
) {
    // Collected with lifecycle awareness, so updates stop while the screen is not started. A null
    // session hides the header and fails every role and player check below.
    val session by viewModel.session.collectAsStateWithLifecycle()

    // The list is rebuilt on each recomposition in a fixed order. For example, an admin with no
    // playerId gets Score, Leaderboards, Schedule and Organiser, which is four tiles in two rows.
    val tiles = buildList {
        // Scorers and admins can both score.
        if (session?.isScorer == true || session?.isAdmin == true) {
            add(HomeTileData("Score a flight", "Enter scores hole by hole", Icons.Default.Edit, onScoring))
        }
        // "My rounds" is gated on a linked playerId, not on a role, so an admin/scorer
        // who also plays still gets it.
        if (session?.playerId != null) {
            add(HomeTileData("My rounds", "Your own scorecards", Icons.Default.Person, onMyRounds))
        }
        // Leaderboards and Schedule are added without any check, so a null session still shows
        // exactly these two tiles.
        add(HomeTileData("Leaderboards", "Live results, every tournament", Icons.Default.EmojiEvents, onLeaderboard))
        add(HomeTileData("Schedule", "Upcoming and past tournaments", Icons.Default.CalendarMonth, onSchedule))
        if (session?.isAdmin == true) {
            add(HomeTileData("Organiser", "Flights and player status", Icons.Default.AdminPanelSettings, onAdmin))
        }
    }

    Scaffold(topBar = { BgfTopBar("Home") }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            session?.let { user ->
                Column(Modifier.padding(horizontal = 20.dp, vertical = 16.dp)) {
                    Text("Welcome back", color = bgfMuted, style = MaterialTheme.typography.labelLarge)
                    Text(user.name, style = MaterialTheme.typography.headlineMedium)
                    // Each role has its first letter capitalised and the roles are joined with
                    // commas, so ["scorer", "admin"] becomes "Scorer, Admin".
                    val roles = user.roles.joinToString(", ") { role -> role.replaceFirstChar { it.uppercase() } }
                    Text(roles, color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
                }
            }

            // weight(1f) gives the grid all the height left between the header and the sign-out
            // button, which keeps the button at the bottom. The grid scrolls when the tiles do not
            // fit.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // No key is supplied, so tiles are identified by their position in the list.
                items(tiles) { tile -> HomeTile(tile) }
            }

            // Signing out only invokes onSignOut; this screen does not clear the session itself.
            TextButton(onClick = onSignOut, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text("Sign out", color = bgfMuted)
            }
        }
    }
}

/**
 * Draws one tappable card. Because onClick is set on the outer Surface, the whole card is the
 * touch target, and its minimum height is 44dp more than Touch.minTarget.
 */
@Composable
private fun HomeTile(tile: HomeTileData) {
    Surface(
        onClick = tile.onClick,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = Touch.minTarget + 44.dp),
        shape = RoundedCornerShape(18.dp),
        border = BorderStroke(1.dp, bgfLine),
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Surface(shape = RoundedCornerShape(12.dp), color = bgfGreenLight) {
                // A null contentDescription keeps the icon out of accessibility services, so the
                // title text below is what gets announced.
                Icon(
                    tile.icon,
                    contentDescription = null,
                    tint = bgfGreen,
                    modifier = Modifier.padding(10.dp).size(24.dp),
                )
            }
            Column {
                Text(tile.title, style = MaterialTheme.typography.titleMedium)
                // The detail line is limited to two lines, so a long description cannot make the
                // card grow without bound.
                Text(tile.detail, color = bgfMuted, style = MaterialTheme.typography.bodyMedium, maxLines = 2)
            }
        }
    }
}
