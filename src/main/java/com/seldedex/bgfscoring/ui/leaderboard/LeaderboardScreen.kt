/*
 * Renders a tournament leaderboard from the view model's state flow, with selectors for the
 * tournament, the flight and the round, and a scoring table below them. LeaderboardScreen reads
 * the state and chooses between an unpublished message, an empty message and the table.
 * tableColumns turns the selected round into a list of columns. LeaderboardTable gives one
 * ScrollState to the sticky header and to every row, so their scoring blocks scroll together. The
 * private helpers below ScoreCell format each cell's text from LeaderboardRow fields, and the
 * chosen flight decides whether net or gross values are read.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.domain.LeaderboardRow
import com.seldedex.bgfscoring.ui.common.EmptyState
import com.seldedex.bgfscoring.ui.common.ErrorBanner
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfGreenDark
import com.seldedex.bgfscoring.ui.theme.bgfGreenLight
import com.seldedex.bgfscoring.ui.theme.bgfInk
import com.seldedex.bgfscoring.ui.theme.bgfMuted
import com.seldedex.bgfscoring.ui.theme.bgfRed
import com.seldedex.bgfscoring.ui.theme.bgfSand

/** Column geometry — every horizontally scrolling row shares the same Pos | name | scroll split. */
private val PosColumnWidth = 44.dp
/**
 * This value is not applied to the name column, which takes weight(1f). It is only subtracted from
 * the available width when computing how wide the scrolling score block may grow, so it keeps at
 * least this much room for the name.
 */
private val PlayerColumnMinWidth = 112.dp
/**
 * Applied through heightIn to each data row only; the header row sizes itself to its label plus
 * padding.
 */
private val RowMinHeight = 56.dp

/**
 * The tournament leaderboard. Renders:
 *  - before results are published → a "not published yet" state;
 *  - with no rows → "no scores yet";
 *  - otherwise a table: Pos | Player | scoring columns, where the scoring columns scroll horizontally.
 *
 * The user picks the tournament (when more than one is available), the handicap flight and the
 * round ("All" for cumulative standings). Tapping a player opens their scorecard.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderboardScreen(
    onBack: () -> Unit,
    onOpenPlayerScorecard: (tournamentId: Long, playerId: Long) -> Unit,
    viewModel: LeaderboardViewModel = hiltViewModel(),
) {
    // Each emission recomposes the whole screen, and every state.* read below sees the latest
    // snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(state.tournamentTitle ?: "Leaderboard")
                        // Smart cast is not possible through a delegated property like state, so
                        // the null check is followed by !! on the next read.
                        if (state.courseLabel != null) {
                            Text(
                                state.courseLabel!!,
                                style = MaterialTheme.typography.labelMedium,
                                color = Color.White.copy(alpha = 0.8f),
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    val window = state.window
                    if (state.published && window != null) {
                        // The local window val allows the smart cast. The badge shows the last
                        // round in the window's range over the total; for example, rounds 1..2
                        // with totalRounds 4 reads "Rounds 2/4".
                        Text(
                            "Rounds ${window.rounds.last}/${window.totalRounds}",
                            modifier = Modifier
                                .padding(end = 12.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color.White.copy(alpha = 0.25f))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            style = MaterialTheme.typography.labelMedium,
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = bgfGreen,
                    titleContentColor = Color.White,
                ),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Tournament selector — only shown when more than one event is available.
            if (state.tournaments.size > 1) {
                // Each chip row remembers its own scroll state, separate from the table's shared
                // one.
                Row(
                    Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A chip is marked selected by comparing its id with selectedTournamentId; a
                    // tap only asks the view model to switch.
                    state.tournaments.forEach { t ->
                        FilterChip(
                            selected = state.selectedTournamentId == t.id,
                            onClick = { viewModel.selectTournament(t.id) },
                            label = {
                                Text(
                                    t.name,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            },
                        )
                    }
                }
            }

            // Flight (handicap basis): Gross / Net / Stableford.
            Row(
                Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Buttons follow the declaration order of Leaderboard.values(), and itemShape uses
                // index and count so only the outer ends get rounded corners.
                SingleChoiceSegmentedButtonRow {
                    // In a Stableford event only STABLEFORD is enabled. Otherwise GROSS and NET
                    // are enabled and STABLEFORD is greyed out.
                    Leaderboard.values().forEachIndexed { index, mode ->
                        SegmentedButton(
                            selected = state.leaderboard == mode,
                            onClick = { viewModel.setLeaderboard(mode) },
                            // Stableford follows the format: only it in a Stableford event, Gross/Net otherwise.
                            enabled = (mode == Leaderboard.STABLEFORD) == state.isStableford,
                            shape = SegmentedButtonDefaults.itemShape(index, Leaderboard.values().size),
                        ) {
                            Text(
                                when (mode) {
                                    // The when is used as an expression over the enum, so it must
                                    // cover every value; adding a Leaderboard value will not
                                    // compile until a label is given here.
                                    Leaderboard.GROSS -> "Gross"
                                    Leaderboard.NET -> "Net"
                                    Leaderboard.STABLEFORD -> "Stableford"
                                },
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                                softWrap = false,
                            )
                        }
                    }
                }
            }

            // Round selector: "All" (cumulative tournament standings) plus each round individually.
            if (state.rounds.isNotEmpty()) {
                // The transport label sits inside this row, so it is hidden along with the chips
                // whenever the round list is empty.
                Row(
                    Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // "All" stands for a null selectedRound, which tableColumns and
                    // showThruUnderName both read as the cumulative view.
                    FilterChip(
                        selected = state.selectedRound == null,
                        onClick = { viewModel.selectRound(null) },
                        label = {
                            Text(
                                "All",
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        },
                    )
                    // Each chip passes its own round number, which later picks the single-round
                    // column set.
                    state.rounds.forEach { round ->
                        FilterChip(
                            selected = state.selectedRound == round,
                            onClick = { viewModel.selectRound(round) },
                            label = {
                                Text(
                                    "R$round",
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            },
                        )
                    }
                    // How the board keeps itself current: Live (Pusher), Polling, Connecting or Offline.
                    Text(state.transport.name, Modifier.align(Alignment.CenterVertically), color = bgfMuted, style = MaterialTheme.typography.labelLarge)
                }
            }

            // The banner sits above whichever body is chosen below, so an error can show together
            // with stale rows.
            state.error?.let { ErrorBanner(it, Modifier.padding(12.dp)) }

            when {
                // Branch order matters: an unpublished board shows this message even when rows are
                // present.
                !state.published -> EmptyState(
                    title = "Results not published yet",
                    body = "The organisers publish the leaderboard once scoring is under way.",
                )
                // Reached only when the board is published; a published board with no rows gets
                // this message instead of an empty table.
                state.rows.isEmpty() -> EmptyState(
                    title = "No scores yet",
                    body = "Check back once play begins.",
                )
                else -> LeaderboardTable(
                    rows = state.rows,
                    columns = tableColumns(state),
                    // The shown choice, so a Net picked in stroke play doesn't turn a Stableford Tot to net.
                    net = state.leaderboard == Leaderboard.NET,
                    stableford = state.isStableford,
                    // The sub-line shows Thru in the cumulative view; the per-round view has its
                    // own Thru column.
                    showThruUnderName = state.selectedRound == null,
                    onRowClick = { row ->
                        state.selectedTournamentId?.let { tournamentId ->
                            onOpenPlayerScorecard(tournamentId, row.playerId)
                        }
                    },
                )
            }
        }
    }
}

/**
 * The scoring columns for the table:
 *  - cumulative ("All") view: To par / Pts, then R1…Rn, then Tot;
 *  - single-round view: To par / Pts, then Thru, then Score.
 * The leading headline value reads "To par" for gross/net and "Pts" for Stableford.
 */
private fun tableColumns(state: LeaderboardUiState): List<TableColumn> {
    // The leading column is always the ToPar kind; only its header label changes with the format.
    val leading = TableColumn.ToPar(if (state.isStableford) "Pts" else "To par")
    return if (state.selectedRound == null) {
        // With rounds [1, 2, 3] the columns are To par, R1, R2, R3, Tot. The round list comes from
        // state, so it matches the round chips.
        listOf(leading) + state.rounds.map { TableColumn.Round(it) } + TableColumn.Total("Tot")
    } else {
        // A selected round always yields exactly three columns, whatever the number of rounds.
        listOf(leading, TableColumn.Thru, TableColumn.Total("Score"))
    }
}

/**
 * Header and rows share one horizontal scroll state, so the score columns slide together while
 * Pos and the player name stay fixed on the left.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LeaderboardTable(
    rows: List<LeaderboardRow>,
    columns: List<TableColumn>,
    net: Boolean,
    stableford: Boolean,
    showThruUnderName: Boolean,
    onRowClick: (LeaderboardRow) -> Unit,
) {
    // Created once per table composition and passed to the header and to every row. Scrolling any
    // one of them moves them all.
    val scoresScroll = rememberScrollState()
    // BoxWithConstraints supplies maxWidth, the width this table is given on screen.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Cap the scrolling Pts/Thru/rounds block by what's left after Pos + name, so
        // horizontal scroll only engages when the columns genuinely overflow.
        val scoresMaxWidth = (maxWidth - PosColumnWidth - PlayerColumnMinWidth).coerceAtLeast(0.dp)
        // The bottom padding keeps the last row clear of the screen edge.
        LazyColumn(contentPadding = PaddingValues(bottom = 12.dp)) {
            // stickyHeader pins the header while rows scroll vertically; it is the reason for the
            // ExperimentalFoundationApi opt-in.
            stickyHeader {
                TableHeader(
                    columns = columns,
                    scoresScroll = scoresScroll,
                    scoresMaxWidth = scoresMaxWidth,
                )
            }
            // Keys must be unique within a LazyColumn, so two rows with the same playerId would
            // make Compose throw. Striping follows list position, so rows 1, 3, 5 and so on get
            // the sand background.
            itemsIndexed(rows, key = { _, row -> row.playerId }) { index, row ->
                LeaderboardTableRow(
                    row = row,
                    columns = columns,
                    net = net,
                    stableford = stableford,
                    showThruUnderName = showThruUnderName,
                    isStriped = index % 2 == 1,
                    scoresScroll = scoresScroll,
                    scoresMaxWidth = scoresMaxWidth,
                    onClick = { onRowClick(row) },
                )
            }
        }
    }
}

/**
 * Mirrors the row layout exactly: a fixed Pos width, a weighted name cell and a capped scrolling
 * block. Headers and cells only line up while both keep the same modifiers.
 */
@Composable
private fun TableHeader(
    columns: List<TableColumn>,
    scoresScroll: ScrollState,
    scoresMaxWidth: Dp,
) {
    // The header colours are fixed by this style rather than by the row's ink.
    val labelStyle = MaterialTheme.typography.labelMedium.copy(
        color = bgfGreenDark,
        fontWeight = FontWeight.SemiBold,
    )
    Row(
        Modifier
            .fillMaxWidth()
            .background(bgfGreenLight)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The start padding is taken inside the fixed width, the same as in the row's Pos cell.
        Text(
            "Pos",
            style = labelStyle,
            modifier = Modifier.width(PosColumnWidth).padding(start = 12.dp),
        )
        // Weight gives the name label whatever width the Pos cell and the score block leave over.
        Text("Player", style = labelStyle, modifier = Modifier.weight(1f))
        // The order widthIn then horizontalScroll caps the visible width first and lets the
        // content inside scroll past it; the data rows use the same order.
        Row(
            Modifier
                .widthIn(max = scoresMaxWidth)
                .horizontalScroll(scoresScroll),
        ) {
            // Each label takes its column's width, the same width ScoreCell uses, so headers sit
            // over their cells.
            columns.forEach { column ->
                Text(column.label, style = labelStyle, textAlign = TextAlign.Center, modifier = Modifier.width(column.width))
            }
        }
    }
}

/**
 * It takes the same shared scroll state and maximum width as the header, so its scoring block
 * lines up and scrolls with the header's.
 */
@Composable
internal fun LeaderboardTableRow(
    row: LeaderboardRow,
    columns: List<TableColumn>,
    net: Boolean,
    stableford: Boolean,
    showThruUnderName: Boolean,
    isStriped: Boolean,
    scoresScroll: ScrollState,
    scoresMaxWidth: Dp,
    onClick: () -> Unit,
) {
    // Rows with a status or a missed cut render muted; everyone else high-contrast.
    val ink = if (row.status != null || row.madeCut == false) bgfMuted else bgfInk
    // clickable comes before heightIn and padding, so the whole padded row is the tap target.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (isStriped) bgfSand else Color.White)
            .clickable(onClick = onClick)
            .heightIn(min = RowMinHeight)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A status, when present, replaces the rank and is drawn in red. Otherwise a tied rank 3
        // reads "T3", an untied one "3", and a null rank "–", or "T–" when tied.
        Text(
            row.status ?: buildString {
                if (row.isTied) append("T")
                append(row.rank ?: "–")
            },
            modifier = Modifier.width(PosColumnWidth).padding(start = 12.dp),
            color = row.status?.let { bgfRed } ?: ink,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        // The end padding separates the name from the score block.
        Column(Modifier.weight(1f).padding(end = 4.dp)) {
            Text(
                row.player.nameWithFlag(row.country),
                style = MaterialTheme.typography.bodyLarge,
                color = ink,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The sub-line is left out completely when playerSubtitle returns null, which makes
            // the row shorter.
            playerSubtitle(row, showThruUnderName)?.let {
                Text(
                    it,
                    style = MaterialTheme.typography.labelMedium,
                    color = bgfMuted,
                    maxLines = 1,
                )
            }
        }
        // The block stays within scoresMaxWidth and scrolls inside it; leftover width goes to the
        // weighted name column.
        Row(
            Modifier
                .widthIn(max = scoresMaxWidth)
                .horizontalScroll(scoresScroll),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cells come in the same order as the header labels, because both loop over the same
            // columns list.
            columns.forEach { column ->
                ScoreCell(
                    row = row,
                    column = column,
                    net = net,
                    stableford = stableford,
                    ink = ink,
                )
            }
        }
    }
}

/** One scoring cell, centred under its header and set in tabular figures (see [TabularNumbers]). */
@Composable
private fun ScoreCell(
    row: LeaderboardRow,
    column: TableColumn,
    net: Boolean,
    stableford: Boolean,
    ink: Color,
) {
    // merge keeps the body typography and overrides only the colour and the tabular digits.
    val numberStyle = MaterialTheme.typography.bodyMedium.merge(
        TextStyle(
            color = ink,
            fontFeatureSettings = TabularNumbers,
        ),
    )
    // Each branch yields text and a style as a pair. The Total branch shows net or gross strokes
    // per the flight, or "–" until gross is above zero.
    val (text, style) = when (column) {
        is TableColumn.ToPar -> {
            // A missing to-par figure becomes 0 here, so it never triggers the red colour.
            val toPar = toParValue(row, net) ?: 0
            // Red only for under-par stroke play on a high-contrast row. A muted row, such as a
            // missed cut, stays muted even at -3.
            val displayColour = if (!stableford && toPar < 0 && ink == bgfInk) bgfRed else ink
            // The colour comes from the to-par value, but the text may fall back to raw strokes.
            // In that case toPar is 0 here and the cell stays in ink.
            toParCellText(row, net, stableford) to numberStyle.merge(
                TextStyle(
                    fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                    color = displayColour,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
        // In the single-round view this is the only place Thru appears, because playerSubtitle
        // suppresses it under the name.
        TableColumn.Thru -> thruText(row) to numberStyle
        is TableColumn.Round -> (row.roundScores[column.round]?.toString() ?: "–") to numberStyle
        is TableColumn.Total -> (totalStrokes(row, net)?.toString() ?: "–") to numberStyle.merge(TextStyle(fontWeight = FontWeight.SemiBold))
    }
    // The cell's fixed width is what keeps it aligned with its header label.
    Text(
        text,
        style = style,
        textAlign = TextAlign.Center,
        maxLines = 1,
        modifier = Modifier.width(column.width),
    )
}

/** Under the name: "Missed cut" when applicable, otherwise how far through the round they are. */
private fun playerSubtitle(row: LeaderboardRow, showThruUnderName: Boolean): String? = when {
    // Checked first, so a missed cut shows even in the per-round view, where Thru is otherwise
    // left out.
    row.madeCut == false -> "Missed cut"
    !showThruUnderName -> null // the Thru column carries this in the per-round view
    else -> thruText(row).takeIf { it != "–" }?.let { if (it == "F") "Finished" else "Thru $it" }
}

/**
 * It reads only the to-par fields and never falls back to strokes; callers handle null.
 */
private fun toParValue(row: LeaderboardRow, net: Boolean): Int? =
    if (net) row.netToPar else row.toPar

/**
 * The headline cell: stableford points, or the net/gross to-par figure ("E" when level, "+N"/"-N"),
 * falling back to the raw strokes when no to-par figure is known.
 */
private fun toParCellText(row: LeaderboardRow, net: Boolean, stableford: Boolean): String = when {
    // Stableford is checked first, so in a Stableford event the points show even if net is true.
    stableford -> row.stableford?.toString() ?: "–"
    // With netToPar -2 the cell reads "-2". With netToPar null but net 70 it reads "70", unsigned,
    // because isToPar is false. With both null it reads "–".
    net -> (row.netToPar ?: row.net)?.let { formatToPar(it, isToPar = row.netToPar != null) } ?: "–"
    else -> (row.toPar ?: row.gross)?.let { formatToPar(it, isToPar = row.toPar != null) } ?: "–"
}

/** The strokes column: net or gross per the flight, or blank before the player has any score. */
private fun totalStrokes(row: LeaderboardRow, net: Boolean): Int? =
    if ((row.gross ?: 0) > 0) if (net) row.net else row.gross else null

/** Holes completed in the viewed scope; "F" once finished, "–" when nothing to report yet. */
private fun thruText(row: LeaderboardRow): String {
    // A null thru is treated as 0 holes, which shows as "–".
    val thru = row.thru ?: 0
    val holes = row.holesInRound
    // With 18 holes in the round, thru 18 gives "F" and thru 9 gives "9". If holesInRound is null,
    // "F" is never shown and the count is printed instead.
    return when {
        thru <= 0 -> "–"
        holes != null && thru >= holes -> "F"
        else -> thru.toString()
    }
}

/**
 * Only to-par values get a sign: 0 gives "E", 3 gives "+3" and -2 gives "-2", where the minus
 * comes from the Int itself. Raw stroke totals are printed as plain numbers.
 */
private fun formatToPar(value: Int, isToPar: Boolean): String = when {
    !isToPar -> value.toString()
    value == 0 -> "E"
    value > 0 -> "+$value"
    else -> "$value"
}

/** OpenType feature for fixed-width (tabular) digits, so score columns line up. */
private const val TabularNumbers = "tnum"
