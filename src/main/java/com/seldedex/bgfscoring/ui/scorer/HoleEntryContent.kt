/*
 * Draws the score-entry controls under the player rows: a number pad that writes into the selected
 * player's score, a row to change hole or save, and a Review link. The private class keeps the UI
 * state as a State object, so its click lambdas read the current value when they run. ReviewBanner
 * wraps the incoming state with rememberUpdatedState and invokes the class. Pad input reaches the
 * view model only while a player is selected.
 */
package com.seldedex.bgfscoring.ui.scorer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.seldedex.bgfscoring.ui.common.BigButton
import com.seldedex.bgfscoring.ui.theme.Touch

private class HoleEntryContent(
    private val stateDelegate: State<HoleEntryUiState>,
    private val viewModel: HoleEntryViewModel,
    private val onReview: (Long) -> Unit,
) {
    /**
     * The delegate is read on every access, so lambdas from an earlier composition still see the
     * newest state rather than a captured copy.
     */
    private val state: HoleEntryUiState
        get() = stateDelegate.value

    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
        // Pick-up is offered only when Stableford is on, and par is null while no hole is loaded.
        // Taps are ignored when selectedPlayerId is null.
        NumberPad(
            par = state.hole?.par,
            allowPickUp = state.isStableford,
            onValue = { value -> state.selectedPlayerId?.let { id -> viewModel.setValue(id, value) } },
            onClear = { state.selectedPlayerId?.let { id -> viewModel.clearValue(id) } },
        )
        Spacer(Modifier.height(8.dp))
        // Previous hole / save (and advance) / next hole
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Disabled on hole 1, so hole numbers are taken to start at 1.
            IconButton(
                onClick = viewModel::previousHole,
                enabled = state.holeNumber > 1,
                modifier = Modifier.size(Touch.primaryAction),
            ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Previous hole", modifier = Modifier.size(34.dp)) }
            // Save is called before any advance. When holeNumber reaches holesCount (for example
            // 18 of 18), the button only saves and its label drops the advance.
            BigButton(
                if (state.holeNumber >= state.holesCount) "Save hole" else "Save & next hole",
                onClick = {
                    viewModel.save()
                    if (state.holeNumber < state.holesCount) viewModel.nextHole()
                },
                modifier = Modifier.weight(1f),
            )
            // Disabled on the last hole, which is the same bound the save button checks.
            IconButton(
                onClick = viewModel::nextHole,
                enabled = state.holeNumber < state.holesCount,
                modifier = Modifier.size(Touch.primaryAction),
            ) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Next hole", modifier = Modifier.size(34.dp)) }
        }
        // Hands the view model's flightId to the review callback.
        TextButton(
            onClick = { onReview(viewModel.flightId) },
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 2.dp),
            modifier = Modifier.align(Alignment.CenterHorizontally).height(40.dp),
        ) { Text("Review") }
        }
    }

}

/** The bar under the rows: pad, Save/Next and Review, reading the latest [state]. */
@Composable
internal fun ReviewBanner(state: HoleEntryUiState, viewModel: HoleEntryViewModel, onReview: (Long) -> Unit) =
    HoleEntryContent(rememberUpdatedState(state), viewModel, onReview)()
