/*
 * Draws a 10dp dot filled with whatever colour the caller passes for a score's sync state.
 */
package com.seldedex.bgfscoring.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A small coloured dot showing a score's sync state. */
@Composable
fun SyncDot(color: Color, modifier: Modifier = Modifier) {
    // The CircleShape in background() makes a circle from the square box.
    Box(modifier.size(10.dp).background(color, CircleShape))
}
