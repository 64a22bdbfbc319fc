/*
 * Shows a message in red inside a full-width Surface with rounded corners and a 1dp red outline.
 */
package com.seldedex.bgfscoring.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.seldedex.bgfscoring.ui.theme.bgfRed

/** An error message in a red-outlined box. */
@Composable
fun ErrorBanner(message: String, modifier: Modifier = Modifier) {
    // The Surface draws the rounded shape and the border, so the text needs no background of its
    // own.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, bgfRed),
    ) {
        // The inner padding keeps the text clear of the border.
        Text(message, color = bgfRed, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(12.dp))
    }
}
