/*
 * Two Compose screens for the signed-in player: a list of their rounds and a read-only view of one
 * scorecard. Each screen collects its view model's state with lifecycle awareness and picks
 * exactly one body from it: loading, error, empty or content. The rounds list passes the tapped
 * round's id to onOpenRound and leaves navigation to the caller, and both back arrows call onBack.
 * The card screen draws its score grid with CardGrid, and CardCell gives fixed-size cells so that
 * values line up in columns.
 */
package com.seldedex.bgfscoring.ui.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.data.remote.dto.PlayerRoundDto
import com.seldedex.bgfscoring.ui.common.EmptyState
import com.seldedex.bgfscoring.ui.common.ErrorBanner
import com.seldedex.bgfscoring.ui.common.LoadingState
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted

/** The signed-in player's rounds. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyRoundsScreen(
    onOpenRound: (Long) -> Unit,
    onBack: () -> Unit,
    viewModel: MyRoundsViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and the delegated read makes each
    // new state value trigger recomposition.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My rounds") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Back") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        when {
            // Loading is checked first, so while isLoading is true any rounds or error already in
            // the state stay hidden behind the spinner.
            state.isLoading -> LoadingState(Modifier.padding(padding))
            // A failed load leaves rounds empty too, so the error is checked before "No rounds yet".
            state.rounds.isEmpty() && state.error != null -> ErrorBanner(state.error!!, Modifier.padding(padding).padding(12.dp))
            // This branch is reached only when the screen is not loading and has no error, so it
            // means the load succeeded with an empty list.
            state.rounds.isEmpty() -> EmptyState(
                title = "No rounds yet",
                body = "Your scorecards appear here once you're entered in a tournament.",
                modifier = Modifier.padding(padding),
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // An error appears as a banner above a non-empty list; with no rounds it replaces
                // the empty state (above).
                state.error?.let { item { ErrorBanner(it) } }
                // Keying by roundId keeps each card's identity stable across reloads. LazyColumn
                // requires unique keys, so two rounds with the same roundId would throw at layout.
                items(state.rounds, key = { it.roundId }) { round ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable { onOpenRound(round.roundId) },
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, bgfLine),
                    ) {
                        Column(Modifier.padding(14.dp)) {
                            Text(round.tournament.name, style = MaterialTheme.typography.titleMedium)
                            // The status comes from statusLabel, and a missing date shows as an en
                            // dash. For example, an unconfirmed round 3 with status "in_progress"
                            // and no date reads "Round 3 · In progress · –". A confirmed card
                            // reads "Signed off" whatever its status.
                            Text(
                                "Round ${round.roundNumber} · ${round.statusLabel()} · ${round.roundDate ?: "–"}",
                                style = MaterialTheme.typography.bodyMedium,
                                color = bgfMuted,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The signed-in player's own scorecard, read-only. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyCardScreen(
    onBack: () -> Unit,
    viewModel: MyCardViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Copying the value into a local val lets the null check below smart-cast it, which would not
    // work on state.card read through the delegate.
    val card = state.card
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My card") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Back") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        when {
            // When there is no card, an error replaces the spinner, and a null card without an
            // error counts as still loading. Once a card is present, state.error is not shown on
            // this screen.
            card == null -> if (state.error != null) ErrorBanner(
                state.error!!,
                Modifier.padding(padding).padding(12.dp),
            ) else LoadingState(Modifier.padding(padding))

            else -> Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(12.dp),
            ) {
                Text(nameWithFlag(card.player.name, card.player.country), style = MaterialTheme.typography.headlineMedium)
                Text(
                    "${card.tournament.name} · Round ${card.round.roundNumber}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = bgfMuted,
                )
                // The scorecard: hole, par and this player's score rows.
                Surface(shape = RoundedCornerShape(14.dp), border = BorderStroke(1.dp, bgfLine), modifier = Modifier.padding(top = 16.dp)) {
                    // The grid sits inside the bordered Surface so that the rounded corners and
                    // the line colour frame all of its rows.
                    CardGrid(card)
                }
                // The note appears only for confirmed cards and matches the "Signed off" label
                // that the rounds list shows for the same flag.
                if (card.confirmed) Text("This card has been signed off.", color = bgfGreen, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 16.dp))
            }
        }
    }
}

/**
 * This is internal rather than private so that other files in the module can build grids from the
 * same cell.
 */
@Composable
internal fun CardCell(text: String, bold: Boolean = false) {
    // Every cell is the same 46 by 44 dp, so rows of cells form aligned columns. Text longer than
    // the width is clipped to one line rather than widening the cell and breaking the alignment.
    Box(Modifier.width(46.dp).height(44.dp), contentAlignment = Alignment.Center) {
        Text(text, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, style = MaterialTheme.typography.bodyMedium, maxLines = 1)
    }
}

/** "Signed off" once the card is confirmed, else the round's status ("in_progress" → "In progress"). */
private fun PlayerRoundDto.statusLabel(): String =
    if (confirmed) "Signed off" else status.replace('_', ' ').replaceFirstChar { it.uppercase() }
