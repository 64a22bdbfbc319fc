/*
 * Renders the on-course scoring screen for one flight. State comes from HoleEntryViewModel and is
 * drawn as a hole header, a scrolling list of notices and player rows, and a review banner pinned
 * at the bottom. Taps go back to the view model as calls such as previousHole, nextHole, goToHole,
 * selectPlayer and dismissError. When the state carries pending corrections, a dialog collects one
 * shared reason and passes it to saveWithReason. For as long as the screen is composed, it keeps
 * the display awake.
 */
package com.seldedex.bgfscoring.ui.scorer

import android.app.Activity
import android.view.WindowManager
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldedex.bgfscoring.domain.FlightBundle
import com.seldedex.bgfscoring.domain.HoleEntryRow
import com.seldedex.bgfscoring.domain.ScoreValue
import com.seldedex.bgfscoring.domain.SyncState
import com.seldedex.bgfscoring.ui.common.LoadingState
import com.seldedex.bgfscoring.ui.common.SyncDot
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import com.seldedex.bgfscoring.ui.theme.bgfAmber
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfGreenLight
import com.seldedex.bgfscoring.ui.theme.bgfInk
import com.seldedex.bgfscoring.ui.theme.bgfLine
import com.seldedex.bgfscoring.ui.theme.bgfMuted
import com.seldedex.bgfscoring.ui.theme.bgfRed
import com.seldedex.bgfscoring.ui.theme.bgfSand
import com.seldedex.bgfscoring.ui.theme.Touch

/** The on-course scoring screen.
 *  Behaviour lives in [HoleEntryViewModel]; this composable only renders. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HoleEntryScreen(
    onReview: (Long) -> Unit,
    onOpenOutbox: () -> Unit,
    onBack: () -> Unit,
    viewModel: HoleEntryViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // the whole screen.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Keep the screen on while scoring.
    val context = LocalContext.current
    // Keyed on Unit, so the flag is added once when the screen enters composition and cleared in
    // onDispose when it leaves. If the context is not an Activity, the cast gives null and the
    // flag is neither set nor cleared.
    DisposableEffect(Unit) {
        val window = (context as? Activity)?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose { window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }

    // Read once into a local, so the null check inside the Scaffold content and every later use
    // see the same value.
    val bundle = state.bundle

    // The top bar is drawn even while the bundle is loading, so the back button and sync chip work
    // before data arrives. Until then the title falls back to "Scoring".
    Scaffold(
        topBar = {
            TopAppBar(
                title = { HoleEntryTitle(bundle) },
                navigationIcon = { HoleEntryNavigationIcon(onBack) },
                actions = { HoleEntryActions(onOpenOutbox, state) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
            )
        },
    ) { padding ->
        if (bundle == null) { LoadingState(Modifier.padding(padding)); return@Scaffold }

        // Reached only with a non-null bundle, because the content lambda returns early to show
        // LoadingState while the bundle is null.
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The played-through value comes from the flight's currentHole, not from the hole on
            // screen, so the progress bar reflects the flight's position. When state.hole is null,
            // par shows a dash and SI and yardage are left out.
            HoleHeader(state.holeNumber, state.holesCount, state.hole?.par, state.hole?.strokeIndex, state.hole?.yardage,
                bundle.flight.currentHole, viewModel::previousHole, viewModel::nextHole, viewModel::goToHole)

            // weight(1f) gives the list all the height left after the header and the banner, so
            // the banner stays fixed while the rows scroll.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items appear in order: offline notice, save error, then the unreachable-hole
                // card, all above the player rows. Only whether offlineSince is non-null matters
                // here; its value is not shown.
                state.offlineSince?.let { item { OfflineNotice() } }

                // A failed save, shown where the scorer can act on it.
                state.error?.let { detail ->
                    item { ErrorNotice(detail, viewModel) }
                }

                // Shown above the rows when this hole cannot be scored yet.
                if (!state.isReachable) item {
                    // The card's button jumps straight to state.nextHoleToScore, the hole the
                    // state reports as the next one to score.
                    UnreachableHoleCard(state.holeNumber, state.holesPlayedThrough, state.nextHoleToScore) { viewModel.goToHole(state.nextHoleToScore) }
                }

                // Keyed by playerId so each row keeps its identity when the list changes. Ids must
                // be unique within the list, because LazyColumn rejects duplicate keys.
                items(state.rows, key = { it.player.playerId }) { row ->
                    PlayerScoreRow(
                        row = row, isSelected = row.player.playerId == state.selectedPlayerId,
                        isStableford = state.isStableford, par = state.hole?.par,
                        onSelect = { viewModel.selectPlayer(row.player.playerId) },
                    )
                }
            }

            // The review banner appears only on a reachable hole. On an unreachable hole, the
            // card's button is the way forward.
            if (state.isReachable) {
                Surface(color = bgfSand, shadowElevation = 8.dp) {
                    ReviewBanner(state, viewModel, onReview)
                }
            }
        }
    }

    // Correcting an established score takes a reason.
    val corrections = state.pendingCorrections
    // The dialog is drawn outside the Scaffold and stays up as long as the list is non-empty.
    // Confirm sends the typed reason to saveWithReason, and Cancel or an outside tap calls
    // dismissCorrections.
    if (corrections.isNotEmpty()) {
        CorrectionReasonDialog(corrections, onConfirm = viewModel::saveWithReason, onDismiss = viewModel::dismissCorrections)
    }
}

// "R2 · Flight 3" once the bundle is in.
@Composable
private fun HoleEntryTitle(bundle: FlightBundle?) =
    Text(bundle?.let { "R${it.round.roundNumber} · ${it.flight.label ?: "Flight"}" } ?: "Scoring", maxLines = 1, overflow = TextOverflow.Ellipsis)

@Composable
private fun HoleEntryNavigationIcon(onBack: () -> Unit) =
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White) }

/**
 * Hands the sync status and the outbox callback to SyncChip, which fills the app bar's action
 * slot.
 */
@Composable
private fun RowScope.HoleEntryActions(onOpenOutbox: () -> Unit, state: HoleEntryUiState) = SyncChip(state.syncStatus, onOpenOutbox)

@Composable
private fun OfflineNotice() = Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = bgfSand) {
    Text("No signal — working from this phone's copy. Scores are kept here and sync when signal returns.",
        Modifier.padding(12.dp), color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
}

/**
 * Takes the view model itself so Dismiss can call dismissError directly. The button's height is
 * Touch.minTarget, keeping it at the app's minimum touch size.
 */
@Composable
private fun ErrorNotice(detail: String, viewModel: HoleEntryViewModel) =
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = bgfRed.copy(alpha = 0.1f)) {
        // Padding is only on the start side, so the Dismiss button sits flush with the right edge
        // of the card.
        Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(detail, Modifier.weight(1f), color = bgfRed, style = MaterialTheme.typography.bodyMedium)
            TextButton(onClick = viewModel::dismissError, modifier = Modifier.height(Touch.minTarget)) { Text("Dismiss", color = bgfRed) }
        }
    }

@Composable
private fun HoleHeader(
    holeNumber: Int, holesCount: Int, par: Int?, si: Int?, yardage: Int?,
    playedThrough: Int, onPrev: () -> Unit, onNext: () -> Unit, onJump: (Int) -> Unit,
) {

    Surface(color = bgfGreen) {
        Column(Modifier.padding(horizontal = 8.dp, vertical = 6.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                // Disabled on hole 1. If holesCount is 0, both arrows are disabled, since Next
                // also needs holeNumber < holesCount.
                IconButton(onPrev, Modifier.size(Touch.minTarget), enabled = holeNumber > 1) {
                    HoleHeaderPreviousIcon(holeNumber)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
                        Text("HOLE", color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.labelMedium,
                            modifier = Modifier.padding(end = 6.dp, bottom = 4.dp))
                        Text(holeNumber.toString(), color = Color.White, style = MaterialTheme.typography.headlineLarge)
                    }
                    // For example, par 4, SI 7 and 385 yards give "Par 4  ·  SI 7  ·  385y". A
                    // null par gives "Par —", and a null SI or yardage drops that part.
                    Text(buildString {
                        append("Par ${par ?: "—"}")
                        si?.let { append("  ·  SI $it") }
                        yardage?.let { append("  ·  ${it}y") }
                    }, color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.labelMedium)
                }
                IconButton(onNext, Modifier.size(Touch.minTarget), enabled = holeNumber < holesCount) {
                    HoleHeaderNextIcon(holeNumber, holesCount)
                }
            }

            // Progress indicator — each hole a segment, coloured by whether the flight has played it,
            // not by whether scoring is open on it.
            Spacer(Modifier.height(6.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.Top) {
                // Example with 18 holes, holeNumber 5 and playedThrough 3: segment 5 is solid
                // white and 6dp tall; segments 1–3 are at 0.65 alpha; segments 4 and 6–18 are at
                // 0.22. The current-hole check comes first, so it wins over played. A holesCount
                // of 0 draws no segments.
                for (h in 1..holesCount) {
                    val color = when {
                        h == holeNumber -> Color.White
                        h <= playedThrough -> Color.White.copy(alpha = 0.65f)
                        else -> Color.White.copy(alpha = 0.22f)
                    }
                    // Every segment can be tapped, including holes beyond the reachable range.
                    // Jumping there leads to the unreachable card rather than being blocked in the
                    // header.
                    Box(
                        Modifier.weight(1f).height(if (h == holeNumber) 6.dp else 4.dp)
                            .background(color, RoundedCornerShape(3.dp))
                            // Tapping a segment jumps to that hole.
                            .clickable { onJump(h) },
                    )
                }
            }
        }
    }
}

// Dimmed where the button is disabled: Previous on hole 1, Next on the last hole.
@Composable
private fun HoleHeaderPreviousIcon(holeNumber: Int) = Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Previous hole",
    Modifier.size(34.dp), tint = Color.White.copy(alpha = if (holeNumber > 1) 1f else 0.3f))

@Composable
private fun HoleHeaderNextIcon(holeNumber: Int, holesCount: Int) = Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Next hole",
    Modifier.size(34.dp), tint = Color.White.copy(alpha = if (holeNumber < holesCount) 1f else 0.3f))

@Composable
private fun PlayerScoreRow(
    row: HoleEntryRow, isSelected: Boolean, isStableford: Boolean, par: Int?, onSelect: () -> Unit,
) {
    // A locked player's row is not clickable, is filled sand, and shows the lock reason instead of
    // handicaps. It has no sync dot or score tile, so that player cannot be selected from this
    // screen.
    val locked = row.player.isLocked
    // The selected row is marked by a 4dp green border; every other row has a 1dp line border.
    Surface(
        modifier = Modifier.fillMaxWidth().then(if (locked) Modifier else Modifier.clickable(onClick = onSelect)),
        shape = RoundedCornerShape(14.dp),
        color = if (locked) bgfSand else Color.White,
        border = BorderStroke(if (isSelected) 4.dp else 1.dp, if (isSelected) bgfGreen else bgfLine),
    ) {
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(30.dp).background(bgfGreenLight, CircleShape), contentAlignment = Alignment.Center) {
                // The circle shows the player's position within the group, not a rank.
                Text(row.player.positionInGroup.toString(), color = bgfGreen, style = MaterialTheme.typography.labelLarge)
            }
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                // One line; long names ellipsize.
                Text(nameWithFlag(row.player.name, row.player.country),
                    color = if (locked) bgfMuted else bgfInk,
                    style = MaterialTheme.typography.titleLarge,
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
                if (locked) Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Lock, null, Modifier.size(14.dp), tint = bgfRed)
                    Spacer(Modifier.width(4.dp))
                    Text("${row.player.lockReason} — scoring locked", color = bgfRed, style = MaterialTheme.typography.bodyMedium)
                } else {
                    // For example, handicap index 12.4, course handicap 14 and 3 Stableford points
                    // give "HCP 12.4  ·  CH 14  ·  3 pts". Points are shown only in Stableford
                    // play, and only when the row has them.
                    val detailLine = buildString {
                        row.player.handicapIndex?.let { append("HCP $it") }
                        row.player.courseHandicap?.let { append("  ·  CH $it") }
                        // Stableford points sit beside the course handicap.
                        if (isStableford && row.stablefordPoints != null) append("  ·  ${row.stablefordPoints} pts")
                    }
                    Text(detailLine, color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
                }
            }
            if (!locked) {
                // Sync state: red where the save needs a reason or failed.
                SyncDot(when (row.syncState) {
                    SyncState.Synced -> bgfGreen
                    SyncState.Pending -> bgfAmber
                    SyncState.NeedsReason, SyncState.Failed -> bgfRed
                }, Modifier.padding(end = 8.dp))
                ScoreTile(row.value, par)
            }
        }
    }
}

// Tile colours (fill, border, text) by score against par.
@Composable
private fun ScoreTile(value: ScoreValue, par: Int?) {
    // Strokes show their count, a pick-up shows "X", and a blank shows a dash. display below uses
    // the same mapping for the dialog.
    val text = when (value) {
        is ScoreValue.Strokes -> value.count.toString(); ScoreValue.PickedUp -> "X"; ScoreValue.Blank -> "–"
    }
    // Relative to par only for stroke counts with a known par. A pick-up, or strokes without a
    // par, leaves relative null.
    val relative = if (value is ScoreValue.Strokes && par != null) value.count - par else null
    // Blank is checked first, so its null relative never reaches the next branch. Examples at par
    // 4: 2 or fewer is solid green, 3 is light green, 4 is white with ink, 5 is sand with amber,
    // and 6 or more is red. A null relative gets light green with ink.
    val (fill, border, textColor) = when {
        value is ScoreValue.Blank -> Triple(Color.White, bgfLine, bgfMuted)
        relative == null -> Triple(bgfGreenLight, bgfGreen, bgfInk)
        relative <= -2 -> Triple(bgfGreen, bgfGreen, Color.White)
        relative == -1 -> Triple(bgfGreenLight, bgfGreen, bgfGreen)
        relative == 0 -> Triple(Color.White, bgfInk, bgfInk)
        relative == 1 -> Triple(bgfSand, bgfAmber, bgfAmber)
        else -> Triple(bgfRed.copy(alpha = 0.1f), bgfRed, bgfRed)
    }
    // The tile has a fixed 66 by 52dp size, so every row's tile lines up whatever the digit count.
    Box(
        Modifier.size(66.dp, 52.dp).background(fill, RoundedCornerShape(12.dp))
            .border(3.dp, border, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = textColor, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
    }
}

/** Why this hole cannot be scored yet, and the hole to score next. */
@Composable
private fun UnreachableHoleCard(
    holeNumber: Int,
    playedThrough: Int,
    nextHole: Int,
    onGoToNextHole: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = bgfAmber.copy(alpha = 0.12f),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text("Hole $holeNumber is too far ahead", color = bgfAmber, style = MaterialTheme.typography.titleMedium)
            Text(buildString {
                // For example, playedThrough 7 reads "This flight is scored through hole 7." and
                // playedThrough 0 takes the not-yet branch.
                if (playedThrough > 0) append("This flight is scored through hole $playedThrough. ")
                else append("This flight hasn't scored a hole yet. ")
                // The text explains the two-holes-ahead rule. This screen does not compute it; it
                // only shows the isReachable and nextHoleToScore values from state.
                append("A hole counts as played the moment you tap \u201cSave & next hole\u201d on it, and scoring opens two holes ahead of that \u2014 so score hole $nextHole and this one opens up.")
            }, modifier = Modifier.padding(top = 4.dp), color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
            Button(
                onClick = onGoToNextHole,
                modifier = Modifier.padding(top = 12.dp).height(Touch.minTarget),
                colors = ButtonDefaults.buttonColors(containerColor = bgfAmber),
            ) { GoToNextHoleLabel(nextHole) }
        }
    }
}

@Composable
private fun GoToNextHoleLabel(nextHole: Int) = Text("Go to hole $nextHole")

@Composable
private fun CorrectionReasonDialog(
    corrections: List<PendingCorrection>,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // One reason for all corrections shown in the dialog.
    var reason by remember { mutableStateOf("") }
    // The reason is remembered without a key. It survives recomposition while the dialog is up and
    // starts empty each time the dialog re-enters composition.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { CorrectionDialogTitle() },
        text = {
            Column {
                Text("A score that has already been recorded can only be changed with a reason. It is kept with the card.",
                    color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(12.dp))
                // One line per correction, old value then new. For example, a recorded 5 changed
                // to a pick-up reads "5 → X" after the player's name.
                corrections.forEach { c ->
                    Text(
                        "${c.playerName}:  ${display(c.serverValue)} → ${display(c.newValue)}",
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                Spacer(Modifier.height(12.dp))
                // Quick chips fill in a common reason; the field stays editable.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // A chip replaces the whole field with its text rather than appending to it,
                    // and the scorer can still edit it afterwards.
                    listOf("Mis-heard", "Typo", "Wrong player").forEach { chip ->
                        TextButton(onClick = { reason = chip }) { ChipLabel(chip) }
                    }
                }
                OutlinedTextField(
                    value = reason, onValueChange = { reason = it },
                    label = { ReasonFieldLabel() },
                    singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(reason) }, enabled = reason.isNotBlank()) {
                // Confirm stays disabled while the reason is empty or only whitespace. The reason
                // is passed exactly as typed, without trimming.
                ConfirmButtonLabel()
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { DismissButtonLabel() } },
    )
}

@Composable
private fun CorrectionDialogTitle() = Text("Change a recorded score?")

@Composable
private fun ChipLabel(text: String) = Text(text)

@Composable
private fun ReasonFieldLabel() = Text("Reason")

@Composable
private fun ConfirmButtonLabel() = Text("Save with reason")

@Composable
private fun DismissButtonLabel() = Text("Cancel")

/**
 * Mirrors the glyphs in ScoreTile, so the dialog and the tiles show the same symbols; change both
 * together.
 */
private fun display(value: ScoreValue): String = when (value) {
    is ScoreValue.Strokes -> value.count.toString(); ScoreValue.PickedUp -> "X"; ScoreValue.Blank -> "–"
}
