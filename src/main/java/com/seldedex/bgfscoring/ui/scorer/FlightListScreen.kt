/*
 * Collects the view model's state and lays it out as a top bar with the tournament label, sync
 * chip and refresh, then optional tournament and round chip rows, a search field, an
 * offline-readiness row with a download button, banners, and finally one of a loading view, two
 * empty views or the grouped flight list. Each user action is passed to a view model method, and
 * navigation leaves only through the three callback parameters. The screen holds no state of its
 * own: the view model decides which flights are in `flights` (the cached list) and which are in
 * `visibleFlights` (after the round, tournament and search filters).
 */
package com.seldedex.bgfscoring.ui.scorer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.ui.common.EmptyState
import com.seldedex.bgfscoring.ui.common.ErrorBanner
import com.seldedex.bgfscoring.ui.common.LoadingState
import com.seldedex.bgfscoring.ui.common.SyncDot
import com.seldedex.bgfscoring.ui.common.SyncStatus
import com.seldedex.bgfscoring.ui.theme.Touch
import com.seldedex.bgfscoring.ui.theme.bgfAmber
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfInk
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted
import com.seldedex.bgfscoring.ui.theme.bgfRed
import java.time.LocalDate

/**
 * The scorer's flights: pick the tournament and round, search, refresh or download every visible
 * flight for offline scoring, and open a flight's hole entry. The sync chip opens the outbox.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlightListScreen(
    onOpenHole: (Long) -> Unit,
    onOpenOutbox: () -> Unit,
    onBack: () -> Unit,
    viewModel: FlightListViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED. Every `state` read below recomposes
    // when a new value is emitted.
    val state by viewModel.state.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Flights", fontWeight = FontWeight.Bold)
                        Text(state.tournamentLabel, style = MaterialTheme.typography.labelMedium, color = Color.White.copy(alpha = 0.8f))
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White) }
                },
                actions = {
                    SyncChip(state.syncStatus, onOpenOutbox)
                    IconButton(onClick = viewModel::refresh, enabled = !state.isRefreshing) {
                        Icon(Icons.Filled.Refresh, contentDescription = "Refresh", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // This bar has no progress value, so it is indeterminate. It sits above whatever
            // content is shown, so a refresh never hides cached flights.
            if (state.isRefreshing) LinearProgressIndicator(Modifier.fillMaxWidth(), color = bgfGreen)

            // Tournament picker — only when the scorer has more than one; null is "All tournaments".
            if (state.showsTournamentPicker) {
                // The list is typed `Long?` so that the null "All" entry and the tournament ids
                // share one key type. When `activeTournamentId` is null, the "All" chip is the one
                // shown as on.
                ChipRow(listOf<Pair<Long?, String>>(null to "All") + state.tournaments.map { it.id to it.name },
                    state.activeTournamentId, viewModel::selectTournament)
            }
            // Round filter; it only narrows the cached list.
            if (state.rounds.isNotEmpty()) {
                // Each round number becomes a chip labelled with an R prefix. For example, rounds
                // [1, 2] give the chips "All rounds", "R1" and "R2", with null selecting all of
                // them.
                ChipRow(listOf<Pair<Int?, String>>(null to "All rounds") + state.rounds.map { it to "R$it" },
                    state.selectedRound, viewModel::selectRound)
            }

            // Each keystroke calls `search`. The clear icon only appears while `isSearching` is
            // true, so no trailing icon is shown otherwise.
            OutlinedTextField(
                value = state.searchQuery, onValueChange = viewModel::search,
                placeholder = { Text("Search flights or players") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    if (state.isSearching) IconButton(onClick = viewModel::clearSearch) { Icon(Icons.Filled.Close, contentDescription = "Clear search") }
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
            )

            Row(Modifier.padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // The label turns green only when `isFullyDownloaded` is true; otherwise it stays
                // muted.
                Text(state.offlineReadyLabel, Modifier.weight(1f), color = if (state.isFullyDownloaded) bgfGreen else bgfMuted,
                    style = MaterialTheme.typography.bodyMedium)
                // Disabled while a refresh runs or when the filters leave nothing visible, because
                // the download acts on the visible flights.
                OutlinedButton(
                    onClick = viewModel::downloadAllForOffline,
                    enabled = !state.isRefreshing && state.visibleFlights.isNotEmpty(),
                    modifier = Modifier.height(Touch.minTarget),
                ) { Text("Download all for offline") }
            }

            // Shown above the list rather than instead of it, so the cached flights stay usable.
            if (state.isOffline) ErrorBanner("No signal — showing the flights saved on this phone.", Modifier.padding(12.dp))
            // This is independent of the offline banner, so both can show at once.
            state.error?.let { ErrorBanner(it, Modifier.padding(12.dp)) }

            when {
                // Branch order matters. The loading view replaces the list only when nothing is
                // cached; with cached flights, a refresh keeps the list on screen under the
                // progress bar. `isFilteredEmpty` is checked only after `flights` is known to be
                // non-empty, so "No matching flights" means the filters hid everything.
                state.flights.isEmpty() && state.isRefreshing -> LoadingState()
                state.flights.isEmpty() -> EmptyState(
                    title = "No flights to score",
                    body = "Flights you are scoring appear here once the organiser assigns you to them.",
                )
                state.isFilteredEmpty -> EmptyState(
                    title = "No matching flights",
                    body = "Clear the search or pick another round or tournament.",
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Grouped under a day heading ("Today", "Sat 13 Jun") in list order.
                    state.visibleFlights.groupBy { dayHeading(it.roundDate, LocalDate.now()) }.forEach { (day, flights) ->
                        item { Text(day, color = bgfMuted, style = MaterialTheme.typography.labelLarge) }
                        // `groupBy` keeps headings in the order their first flight appears and
                        // puts each flight under exactly one heading. LazyColumn requires item
                        // keys to be unique, so a `flightId` must not appear twice in
                        // `visibleFlights`. Tapping a card passes that flight's id to
                        // `onOpenHole`.
                        items(flights, key = { it.flightId }) { flight -> FlightCard(flight) { onOpenHole(flight.flightId) } }
                    }
                }
            }
        }
    }
}

/** One horizontally scrolling row of filter chips; the chip whose key equals [selected] is on. */
@Composable
private fun <T> ChipRow(options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
    // Scrolls sideways when the chips are wider than the screen. The scroll position is remembered
    // for each ChipRow call site.
    Row(
        Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Equality also covers null keys, so with `selected` null the option keyed null is the one
        // on.
        options.forEach { (key, label) ->
            FilterChip(selected = selected == key, onClick = { onSelect(key) }, label = { Text(label, fontWeight = FontWeight.SemiBold) })
        }
    }
}

/**
 * The whole card is one clickable Surface at least `Touch.minTarget` tall. It shows a title row, a
 * summary line, a progress bar, one line per player and an optional offline label.
 */
@Composable
private fun FlightCard(flight: FlightListItem, onOpen: () -> Unit) {
    Surface(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth().heightIn(min = Touch.minTarget),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, bgfLine),
    ) {
        Column(Modifier.padding(16.dp)) {
            // For non-shotgun flights, the trailing text falls back to `startLabel` when
            // `teeTimeLabel` returns null.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null label falls back to "Flight". For example, round 2 with label "Group A"
                // reads "R2 · Group A".
                Text("R${flight.roundNumber} · ${flight.label ?: "Flight"}", Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                // Shotgun flights lead with their starting hole, the others with the tee time ("9:15 AM").
                Text(if (flight.isShotgun) flight.startLabel else teeTimeLabel(flight.teeTime) ?: flight.startLabel,
                    style = MaterialTheme.typography.titleMedium, color = bgfGreen)
            }
            // `listOfNotNull` drops a blank tournament name and a null role, and the remaining
            // parts are joined with " · ". For example, tournament "Open", role "marker" and a
            // not-started flight read "Open · Marker · Not started".
            Text(
                listOfNotNull(
                    flight.tournamentName.takeIf { it.isNotBlank() },
                    flight.roleInFlight?.replaceFirstChar { it.uppercase() },
                    when (flight.progressState) {
                        FlightProgressState.NotStarted -> "Not started"
                        // Built from `currentHole` and `holesCount`. For example, 7 and 18 give
                        // "Thru 7 of 18".
                        FlightProgressState.InPlay -> "Thru ${flight.currentHole} of ${flight.holesCount}"
                        FlightProgressState.Complete -> "Complete"
                    },
                ).joinToString(" · "),
                color = bgfMuted, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 4.dp),
            )
            // The progress is passed as a lambda, so a new value redraws the bar without
            // recomposing the card.
            LinearProgressIndicator(progress = { flight.progress }, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                color = bgfGreen, trackColor = bgfLine)
            flight.playerNames.forEach { Text(it, style = MaterialTheme.typography.bodyLarge) }
            // Shown only when the item carries an offline label.
            flight.offlineLabel?.let { Text(it, color = bgfGreen, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 6.dp)) }
        }
    }
}

/** The sync chip: all synced / N queued / needs attention. Tapping it opens the outbox. */
@Composable
internal fun SyncChip(status: SyncStatus, onOpenOutbox: () -> Unit) {
    // This `when` is used as an expression with no else branch, so adding a SyncStatus case stops
    // it compiling until the case gets a colour and a label. For example, a Queued status with
    // count 3 gives an amber dot and "3 queued".
    val (color, label) = when (status) {
        SyncStatus.AllSynced -> bgfGreen to "All synced"
        is SyncStatus.Queued -> bgfAmber to "${status.count} queued"
        is SyncStatus.NeedsAttention -> bgfRed to "Needs attention · ${status.count}"
    }
    // The button supplies the minimum touch height. The inner white pill keeps the dark label
    // readable on the green app bar.
    TextButton(onClick = onOpenOutbox, modifier = Modifier.height(Touch.minTarget)) {
        Row(
            Modifier.clip(RoundedCornerShape(8.dp)).background(Color.White).padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SyncDot(color, Modifier.padding(end = 6.dp))
            Text(label, color = bgfInk, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
        }
    }
}
