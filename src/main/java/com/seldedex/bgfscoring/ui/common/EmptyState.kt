/*
 * Shows a title and a muted explanation, centred both ways, in a column that fills the space it is
 * given.
 */
package com.seldedex.bgfscoring.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.seldedex.bgfscoring.ui.theme.bgfMuted

/** A centred title and explanation for a screen with nothing to show. */
@Composable
fun EmptyState(title: String, body: String, modifier: Modifier = Modifier) {
    // spacedBy with CenterVertically keeps an 8dp gap between the two texts and centres the pair
    // vertically. The 32dp padding keeps long text away from the edges.
    Column(
        modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Column alignment only centres each Text box. TextAlign.Center also centres the wrapped
        // lines inside the box.
        Text(title, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        Text(body, color = bgfMuted, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}
