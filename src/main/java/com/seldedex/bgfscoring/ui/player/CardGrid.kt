/*
 * Renders a scorecard as three aligned rows (hole numbers, pars, scores), each ending in a totals
 * cell. Every row walks card.holes in the same order, so the columns line up.
 */
package com.seldedex.bgfscoring.ui.player

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.seldedex.bgfscoring.data.remote.dto.ScorecardDto

/** Read-only card: Hole / Par / Score rows, with horizontal scroll. */
@Composable
internal fun CardGrid(card: ScorecardDto) {
    // The scroll sits on the Column rather than on each Row, so all three rows move together and
    // stay aligned.
    Column(modifier = Modifier.horizontalScroll(rememberScrollState())) {
        Row(modifier = Modifier.fillMaxWidth()) {
            CardCell("Hole", bold = true)
            card.holes.forEach { CardCell(it.holeNumber.toString(), bold = true) }
            CardCell("Tot", bold = true)
        }
        Row {
            CardCell("Par", bold = true)
            card.holes.forEach { CardCell(it.par?.toString() ?: "–") }
            // A missing par counts as 0, so pars of null and 4 total 4.
            CardCell(card.holes.sumOf { it.par ?: 0 }.toString(), bold = true)
        }
        Row {
            CardCell("Score", bold = true)
            card.holes.forEach {
                // A picked-up hole shows "X" even when strokes is set, and null strokes show a
                // dash.
                CardCell(if (it.pickedUp) "X" else it.strokes?.toString() ?: "–")
            }
            // The total comes from card.totalStrokes, not from summing the hole strokes.
            CardCell(card.totalStrokes?.toString() ?: "–", bold = true)
        }
    }
}
