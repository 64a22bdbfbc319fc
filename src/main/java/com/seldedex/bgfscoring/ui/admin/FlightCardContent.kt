/*
 * Renders one admin flight card from an AdminFlightRow. Clicks change no data here: they only set
 * the caller-supplied states editFlightId and statusTarget, and whatever code reads those states
 * acts on them. The viewModel parameter is used only as a remember key.
 */
package com.seldedex.bgfscoring.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.seldedex.bgfscoring.ui.common.nameWithFlag
import com.seldedex.bgfscoring.ui.theme.bgfMuted
import com.seldedex.bgfscoring.ui.theme.bgfRed

/**
 * Content for one flight card: an "R{n} · {label}" heading with an inline edit
 * action, the flight's meta line (tee time, starting hole, current hole and the
 * scorer names), and one row per player with flag + name, the player's status
 * if set, and a chip to pick the status.
 */
@Composable
internal fun FlightCardContent(
    flight: AdminFlightRow,
    viewModel: AdminViewModel,
    editFlightId: MutableState<Long?>,
    statusTarget: MutableState<AdminPlayerRow?>,
) {
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "R${flight.roundNumber} · ${flight.label ?: "Flight"}",
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge,
            )
            // The click lambda is remembered, so it is reused across recompositions while
            // viewModel and flight stay equal. A click stores this flight's flightId in
            // editFlightId.
            TextButton(remember(viewModel, flight) { { editFlightId.value = flight.flightId } }) { Text("Edit") }
        }
        val meta = buildString {
            // Keeps at most the first five characters, so "08:30:00" shows as "08:30". A null
            // teeTime drops the whole "Tee … · " segment.
            flight.teeTime?.take(5)?.let { append("Tee $it · ") }
            append("Hole ${flight.startingHole} start · ")
            append("Thru ${flight.currentHole}")
            // A full line reads like "Tee 08:30 · Hole 10 start · Thru 12 · A, B". With no
            // scorers, the line ends after the current hole.
            if (flight.scorerNames.isNotEmpty()) append(" · ${flight.scorerNames.joinToString(", ")}")
        }
        Text(meta, color = bgfMuted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(10.dp))
        flight.players.forEach { p ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the name all leftover width, which pushes the status text and
                // chip to the row's end.
                Text(p.name.nameWithFlag(p.country), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                // A null status renders nothing, so only players with a status show the red label.
                p.status?.let {
                    Text(
                        it,
                        Modifier.padding(end = 8.dp),
                        color = bgfRed,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
                // The handler is keyed on p, so a click stores this exact player row in
                // statusTarget.
                AssistChip(
                    onClick = remember(p) { { statusTarget.value = p } },
                    label = { Text("Status") },
                )
            }
        }
    }
}
