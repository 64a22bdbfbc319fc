/*
 * Shows one player's tournament scorecard. The screen collects the view model's state and shows a
 * loading or error view until a card arrives. It then lists a header and one grid per round the
 * player has played. Each grid pairs the player's round with the tournament's round layout of the
 * same number: the layout gives the hole columns and pars, and the player's hole entries give the
 * scores. Grids are built from fixed-size cells, and to-par values in the header and the round
 * footers go through one shared formatter.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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

import com.seldedex.bgfscoring.data.remote.dto.PlayerScorecardResponseDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerScorecardRoundDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerScorecardRoundLayoutDto
import com.seldedex.bgfscoring.ui.common.ErrorBanner
import com.seldedex.bgfscoring.ui.common.LoadingState
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScorecardScreen(
    onBack: () -> Unit,
    viewModel: PlayerScorecardViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates pause while the screen is not at least
    // started.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Copied into a local val so the null checks below smart-cast it inside both the top bar and
    // the content lambdas.
    val card = state.card
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    if (card != null) {
                        Column {
                            Text(
                                text = card.player.name,
                                style = MaterialTheme.typography.titleLarge,
                            )
                            Text(
                                text = card.tournament.name,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    } else {
                        // Generic title used while no card is loaded, whether still loading or
                        // failed.
                        Text("Scorecard")
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = bgfGreen,
                        titleContentColor = Color.White,
                    ),
            )
        },
    ) { padding ->
        if (card == null) {
            // An error is shown only while there is no card; once a card exists, the card is shown
            // and any error is ignored.
            if (state.error != null) {
                ErrorBanner(state.error!!, Modifier.padding(padding).padding(12.dp))
            } else {
                LoadingState(Modifier.padding(padding))
            }
            // Leaving the content lambda early means the list below is only built with a non-null
            // card.
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            item { PlayerScorecardHeader(card) }
            // Lazy list keys must be unique, so each round number may appear only once in the
            // player's rounds. A round with no matching layout gets null and falls back to its own
            // hole numbers.
            items(card.player.rounds, key = { it.roundNumber }) { round ->
                RoundCardTable(round, card.rounds.firstOrNull { it.roundNumber == round.roundNumber })
            }
        }
    }
}

/** The player's name with flag, then category, position and status, then to par and total. */
@Composable
private fun PlayerScorecardHeader(card: PlayerScorecardResponseDto) {
    val player = card.player
    Column {
        Text(player.name.nameWithFlag(player.country), style = MaterialTheme.typography.headlineMedium)
        // Missing parts are dropped and the rest joined, e.g. category "Men", position 3, no
        // status gives "Men · Pos 3". If all three are missing, the line is omitted.
        listOfNotNull(player.category, player.position?.let { "Pos $it" }, player.status)
            .takeIf { it.isNotEmpty() }
            ?.let { Text(it.joinToString(" · "), style = MaterialTheme.typography.bodyMedium, color = bgfMuted) }
        // A null to-par or total shows a dash; e.g. to par 0 and total 72 give "To par E · Total
        // 72".
        Text(
            "To par ${player.toPar?.let(::formatToPar) ?: "–"} · Total ${player.total ?: "–"}",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

@Composable
internal fun RoundCardTable(
    round: PlayerScorecardRoundDto,
    layout: PlayerScorecardRoundLayoutDto?,
) {
    // associateBy keeps the last entry when a hole number repeats, in both maps.
    val holesByNumber = layout?.holes?.associateBy { it.number }.orEmpty()
    val scoresByHole = round.holes.associateBy { it.holeNumber }
    // When a layout exists, its holes alone decide the columns, so player scores for holes outside
    // the layout are not shown. An empty layout hole list gives no hole columns rather than
    // falling back.
    val holes =
        layout?.holes?.map { it.number }?.sorted()
            ?: round.holes.map { it.holeNumber }.sorted()

    Column {
        Row(modifier = Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Round ${round.roundNumber}", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // Shown only for rounds the data marks as confirmed.
            if (round.confirmed) {
                Text(
                    "Signed off",
                    color = bgfGreen,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }

        Surface(
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, bgfLine),
        ) {
            // The scroll wraps all three rows together, so a wide round scrolls as one grid and
            // its columns stay lined up.
            Column(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                Row(verticalAlignment = Alignment.Top) {
                    CardCell("Hole", bold = true)
                    for (hole in holes) CardCell(hole.toString(), bold = true)
                    CardCell("Tot", bold = true)
                }
                Row(verticalAlignment = Alignment.Top) {
                    CardCell("Par", bold = true)
                    for (hole in holes) {
                        CardCell(holesByNumber[hole]?.par?.toString() ?: "–")
                    }
                    // Without a layout, the par total reads 0 rather than a dash.
                    CardCell((layout?.parTotal ?: 0).toString(), bold = true)
                }
                Row(verticalAlignment = Alignment.Top) {
                    CardCell("Score", bold = true)
                    for (hole in holes) {
                        val score = scoresByHole[hole]
                        // "X" marks a picked-up hole, "–" a hole without strokes
                        val value =
                            when {
                                // A hole with no score entry shows a dash; a pick-up shows "X"
                                // even if strokes are set.
                                score == null -> "–"
                                score.pickedUp -> "X"
                                else -> score.strokes?.toString() ?: "–"
                            }
                        CardCell(value)
                    }
                    // The total comes from the round data, not from summing the cells, so it can
                    // differ from the shown hole scores.
                    CardCell(round.total?.toString() ?: "–", bold = true)
                }
            }
        }
        Text(
            text = buildString {
                // Footer reads e.g. "Thru 9 · +2", and just "Thru 9" when to-par is null.
                append("Thru ${round.thru}")
                round.toPar?.let { append(" · ${formatToPar(it)}") }
            },
            style = MaterialTheme.typography.bodyMedium,
            color = bgfMuted,
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}

@Composable
private fun CardCell(text: String, bold: Boolean = false) {
    // Every cell has the same fixed size, so cells in the same position line up across the three
    // rows without a table layout.
    Box(
        modifier = Modifier.width(46.dp).height(44.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
        )
    }
}

/**
 * Zero reads "E" and positive values get a plus sign, e.g. 3 gives "+3". Negative values already
 * carry their minus sign, so -1 gives "-1".
 */
internal fun formatToPar(value: Int): String =
    when {
        value == 0 -> "E"
        value > 0 -> "+$value"
        else -> value.toString()
    }
