/*
 * Lists tournaments from ScheduleViewModel, and tapping a card toggles it through
 * toggleTournament. Only one card can be open at a time, because the state holds a single
 * expandedTournamentId. The open card's rounds come from roundsByTournament. A spinner shows only
 * while nothing is loaded yet. The empty message shows only when there is no error either.
 * Otherwise a lazy list shows an optional error banner with Retry above the cards.
 */
package com.seldedex.bgfscoring.ui.schedule

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.data.remote.dto.RoundDto
import com.seldedex.bgfscoring.data.remote.dto.TournamentSummaryDto
import com.seldedex.bgfscoring.ui.common.EmptyState
import com.seldedex.bgfscoring.ui.common.ErrorBanner
import com.seldedex.bgfscoring.ui.common.LoadingState
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted

/** Tournaments with their dates; tapping one shows its rounds. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScheduleScreen(
    onBack: () -> Unit,
    viewModel: ScheduleViewModel = hiltViewModel(),
) {
    // Collection pauses while the screen is not started and resumes with the latest state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Schedule") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        when {
            // The spinner shows only on a first load. A reload while tournaments are present keeps
            // showing the old list.
            state.isLoading && state.tournaments.isEmpty() -> LoadingState(Modifier.padding(padding))
            // Requiring error == null sends a failed first load on to the list branch. There the
            // banner and Retry show above zero cards instead of the "No tournaments" message.
            state.tournaments.isEmpty() && state.error == null -> EmptyState(
                title = "No tournaments",
                body = "Tournaments appear here once they are scheduled.",
                modifier = Modifier.padding(padding),
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The error is the first lazy item, so it scrolls away with the list rather than
                // staying pinned.
                state.error?.let { message ->
                    item {
                        Column {
                            ErrorBanner(message)
                            // Retry calls load again, and the banner stays until the state's error
                            // changes.
                            TextButton(onClick = viewModel::load) { Text("Retry") }
                        }
                    }
                }
                // Keying by id keeps each card's item identity stable when the list is refreshed
                // or reordered.
                items(state.tournaments, key = { it.id }) { tournament ->
                    val expanded = state.expandedTournamentId == tournament.id
                    // isLoadingRounds is a single flag for the whole screen. ANDing it with
                    // expanded makes sure only the open card shows the progress bar.
                    TournamentCard(
                        tournament = tournament,
                        expanded = expanded,
                        rounds = state.roundsByTournament[tournament.id],
                        isLoadingRounds = expanded && state.isLoadingRounds,
                        onClick = { viewModel.toggleTournament(tournament.id) },
                    )
                }
            }
        }
    }
}

@Composable
private fun TournamentCard(
    tournament: TournamentSummaryDto,
    expanded: Boolean,
    rounds: List<RoundDto>?,
    isLoadingRounds: Boolean,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, bgfLine),
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(tournament.name, style = MaterialTheme.typography.titleMedium)
            // listOfNotNull drops a missing date, and distinct joins the two into one when the
            // start and end are equal. For example, start D and end D give "D", start D and end E
            // give "D – E", and no dates give "". The blank filter below then removes that empty
            // string.
            val dates = listOfNotNull(tournament.startDate, tournament.endDate).distinct().joinToString(" – ")
            // Blank parts are filtered out so no stray " · " separators appear.
            Text(
                listOf(dates, tournament.scoringFormat.label(), tournament.status.label())
                    .filter { it.isNotBlank() }
                    .joinToString(" · "),
                style = MaterialTheme.typography.bodyMedium,
                color = bgfMuted,
            )
            if (expanded) {
                Spacer(Modifier.height(8.dp))
                // The bar appears above any rounds that were already fetched, so cached rounds
                // stay visible while new ones load.
                if (isLoadingRounds) LinearProgressIndicator(Modifier.fillMaxWidth(), color = bgfGreen)
                // A null rounds value means they have not been fetched yet, so nothing is listed.
                // Each round line joins its number, date, start type, status and hole count.
                rounds?.forEach { round ->
                    Text(
                        listOfNotNull(
                            "Round ${round.roundNumber}",
                            round.roundDate,
                            round.startType.label(),
                            round.status.label(),
                            "${round.holesCount} holes",
                        ).joinToString(" · "),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(vertical = 4.dp),
                    )
                }
                // This check tells a fetched but empty round list apart from null, which means not
                // loaded. Only the empty list shows "No rounds yet."
                if (rounds != null && rounds.isEmpty()) {
                    Text("No rounds yet.", color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/** "tee_times" reads "Tee times". */
private fun String.label(): String = replace('_', ' ').replaceFirstChar { it.uppercase() }
