/*
 * Shows a scorer every player's scorecard on one screen and lets them sign each card off. The
 * screen collects UI state from an injected view model and shows a loading placeholder until cards
 * arrive. It then lists an optional error, a hole-by-hole grid that scrolls sideways, and one
 * sign-off card per player. Tapping a sign-off button only records that player in local dialog
 * state, and the view model's signOff runs only from the dialog's confirm button. The grid and
 * card helpers keep no state and draw only from what they are passed.
 */
package com.seldedex.bgfscoring.ui.scorer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.ui.common.BigButton
import com.seldedex.bgfscoring.ui.common.LoadingState
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted
import com.seldedex.bgfscoring.ui.theme.bgfSand

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScorecardReviewScreen(
    onBack: () -> Unit,
    viewModel: ScorecardReviewViewModel = hiltViewModel(),
) {
    // Collection stops while the lifecycle is below STARTED, so state updates are not drawn while
    // the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Holds the card whose confirmation dialog is open, and null means no dialog. It uses plain
    // remember, so an open dialog is lost on a configuration change.
    var confirming by remember { mutableStateOf<PlayerCardSummary?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Review their cards", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        if (state.cards.isEmpty()) {
            // An empty card list counts as still loading, so an error that arrives with no cards
            // is never shown: the early return skips the list that would display it.
            LoadingState(modifier = Modifier.padding(padding))
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // When present, the error sits above the grid inside the scrolling list.
            state.error?.let { error -> item { Text(error, color = MaterialTheme.colorScheme.error) } }
            item { ScoreGrid(state = state) }

            // Keying by playerId keeps each card's item identity stable across state updates, and
            // LazyColumn throws if two cards share a playerId.
            items(state.cards, key = { it.playerId }) { card ->
                SignOffCard(card = card, onSignOff = { confirming = card })
            }
        }
    }

    // The dialog is drawn after the Scaffold so it overlays the whole screen. Confirm calls
    // signOff and then clears the selection, while dismiss and Cancel only clear it.
    confirming?.let { card ->
        AlertDialog(
            onDismissRequest = { confirming = null },
            title = { Text("Sign off ${card.name}'s card?") },
            text = { Text("Total ${card.totalStrokes} strokes over ${card.holesEntered} holes. A signed card cannot be reopened in the app.") },
            confirmButton = {
                TextButton(onClick = { viewModel.signOff(card.playerId); confirming = null }) { Text("Sign off") }
            },
            dismissButton = { TextButton(onClick = { confirming = null }) { Text("Cancel") } },
        )
    }
}

/**
 * Builds a header row, a par row and one row per card. Each row has a 150dp name cell, holesCount
 * 46dp hole cells and a total cell. With 18 holes a row is 150 + 18×46 + 46 = 1024dp wide.
 */
@Composable
private fun ScoreGrid(state: ScorecardReviewUiState) {
    Surface(shape = RoundedCornerShape(14.dp), border = BorderStroke(1.dp, bgfLine)) {
        // Scrolling the whole column rather than each row keeps every row's columns aligned while
        // scrolling.
        Column(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            Row(modifier = Modifier.background(bgfSand)) {
                GridCell("Player", width = 150.dp, bold = true)
                // The range is empty when holesCount is zero or less, which leaves only the Player
                // and Tot columns.
                for (hole in 1..state.holesCount) GridCell("$hole", bold = true)
                GridCell("Tot", bold = true)
            }
            Row {
                GridCell("Par", width = 150.dp, bold = true)
                // Pars are looked up by hole number starting at 1, and a hole with no par shows a
                // dash.
                for (hole in 1..state.holesCount) GridCell(state.pars[hole]?.toString() ?: "–")
                GridCell("${state.totalPar ?: "–"}", bold = true)
            }
            state.cards.forEach { card ->
                Row {
                    GridCell(card.name.nameWithFlag(card.country), width = 150.dp)
                    // Holes with no entry show a dash.
                    for (hole in 1..state.holesCount) GridCell(card.holes[hole] ?: "–")
                    // The total comes from totalStrokes as given and is not summed from the
                    // visible cells.
                    GridCell("${card.totalStrokes}", bold = true)
                }
            }
        }
    }
}

@Composable
private fun GridCell(text: String, width: Dp = 46.dp, bold: Boolean = false) {
    // A fixed cell size and a single text line keep every row the same height and every column the
    // same width.
    Box(modifier = Modifier.width(width).height(44.dp), contentAlignment = Alignment.Center) {
        Text(text, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun SignOffCard(card: PlayerCardSummary, onSignOff: () -> Unit) {
    Surface(shape = RoundedCornerShape(14.dp), border = BorderStroke(1.dp, bgfLine), modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(card.name.nameWithFlag(card.country), style = MaterialTheme.typography.titleLarge)
            Text(card.statusLine, style = MaterialTheme.typography.bodyMedium, color = bgfMuted, modifier = Modifier.padding(top = 4.dp))
            Spacer(modifier = Modifier.height(12.dp))
            // A confirmed card shows a label instead of the button, so it cannot be signed again
            // from this screen.
            if (card.confirmed) {
                Text("Signed off", style = MaterialTheme.typography.titleMedium, color = bgfGreen)
            } else {
                // The button follows canSignOff, and blockedReason is shown whenever it is
                // present, separately from that flag.
                BigButton("Sign off", onClick = onSignOff, enabled = card.canSignOff)
                card.blockedReason?.let { reason ->
                    Text(reason, style = MaterialTheme.typography.bodyMedium, color = bgfMuted, modifier = Modifier.padding(top = 8.dp))
                }
            }
        }
    }
}
