/*
 * Builds the score-entry pad for one hole: an optional row of quick scores around par, a wrapping
 * grid of stroke counts, and a row of control buttons. Every tap that records a score fires haptic
 * feedback, then passes a ScoreValue to onValue, while Clear calls onClear instead. The only local
 * state is whether 11-15 are revealed. It is held with remember, so it survives recomposition but
 * starts hidden again whenever the pad re-enters composition. Numbers already offered as quick
 * scores are left out of the grid, so no stroke count appears twice.
 */
package com.seldedex.bgfscoring.ui.scorer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp

import com.seldedex.bgfscoring.domain.ScoreValue
import com.seldedex.bgfscoring.ui.theme.Touch
import com.seldedex.bgfscoring.ui.theme.bgfGreen
import com.seldedex.bgfscoring.ui.theme.bgfGreenLight

/**
 * Number pad for entering a hole score.
 */
@Composable
fun NumberPad(
    par: Int?,
    allowPickUp: Boolean,
    onValue: (ScoreValue) -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val haptics = LocalHapticFeedback.current
    // Only the 11-15 button writes this flag, and it only ever sets it to true, so once revealed
    // the high scores stay visible while the pad is composed.
    var showHighScores by remember { mutableStateOf(false) }

    // Compute quick-access score options around par
    val quickScores = if (par != null) {
        // Gives one under par up to two over: par 4 yields 3, 4, 5 and 6. Values outside
        // MIN_STROKES..MAX_STROKES are dropped, so near either end of that range the row can hold
        // fewer than four buttons, or none.
        listOf(par - 1, par, par + 1, par + 2).filter { it in ScoreValue.MIN_STROKES..ScoreValue.MAX_STROKES }
    } else emptyList()

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Quick-access par row (only when par is known)
        if (quickScores.isNotEmpty() && par != null) {
            // The par != null check also smart-casts par to Int, which lets scoreName receive it
            // below.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                quickScores.forEach { score ->
                    val label = scoreName(score, par)
                    // Weight 1f makes the quick buttons split the row width equally, whether there
                    // are four of them or fewer.
                    QuickScoreButton(
                        score = score,
                        label = label,
                        onClick = {
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            onValue(ScoreValue.Strokes(score))
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }

        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            maxItemsInEachRow = 6,
        ) {
            // 1-10 always shown; 11-15 appear after pressing the 11-15 button.
            // Scores already offered as quick scores are left out.
            val padValues = if (showHighScores) 1..15 else 1..10
            // With par 4 and high scores hidden, the grid shows 1, 2, 7, 8, 9 and 10, because 3 to
            // 6 are already quick scores. With no par the quick list is empty, so all of 1..10
            // appear, wrapping after six per row.
            padValues.filter { it !in quickScores }.forEach { value ->
                PadButton(
                    text = "$value",
                    modifier = Modifier.weight(1f),
                    onClick = {
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        onValue(ScoreValue.Strokes(value))
                    },
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // 11-15 toggle (only when high scores not yet shown)
            if (!showHighScores) {
                // Revealing 11-15 neither calls onValue nor gives haptic feedback, and the button
                // disappears once pressed, leaving its row space to the other buttons.
                PadButton(
                    text = "11-15",
                    modifier = Modifier.weight(1f),
                    emphasised = false,
                    onClick = { showHighScores = true },
                )
            }
            // The X button records ScoreValue.PickedUp rather than a stroke count, and it is
            // offered only when allowPickUp is true.
            if (allowPickUp) {
                PadButton(
                    text = "X",
                    modifier = Modifier.weight(1f),
                    emphasised = false,
                    onClick = {
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        onValue(ScoreValue.PickedUp)
                    },
                )
            }
            // Clear is always present, so an entered score can be removed even when pick-up is
            // disabled.
            PadButton(
                text = "Clear",
                modifier = Modifier.weight(1f),
                emphasised = false,
                onClick = {
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    onClear()
                },
            )
        }
    }
}

/**
 * Draws a filled green button that shows the stroke count over its par-relative label, both in
 * white, at the same height and corner shape as PadButton so the rows line up.
 */
@Composable
private fun QuickScoreButton(
    score: Int,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(Touch.padButton),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = bgfGreen,
        ),
        contentPadding = PaddingValues(4.dp),
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                score.toString(),
                style = MaterialTheme.typography.titleLarge,
                color = Color.White,
            )
            Text(
                label,
                style = MaterialTheme.typography.labelMedium,
                color = Color.White.copy(alpha = 0.85f),
            )
        }
    }
}

/**
 * emphasised numbers get a light green fill, while control buttons pass false for a transparent
 * background.
 */
@Composable
private fun PadButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    emphasised: Boolean = true,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(Touch.padButton),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = if (emphasised) bgfGreenLight else Color.Transparent),
        contentPadding = PaddingValues(2.dp),
    ) { Text(text, style = MaterialTheme.typography.titleMedium) }
}

/** Map score relative to par to a golf term. */
private fun scoreName(score: Int, par: Int): String = when (score - par) {
    -2 -> "Eagle"
    -1 -> "Birdie"
    0 -> "Par"
    1 -> "Bogey"
    // Differences not listed fall to the else branch: score 7 on par 4 reads "+3", and score 1 on
    // par 6 reads "+-5".
    2 -> "Double"
    -3 -> "Albatross"
    else -> "+${score - par}"
}
