/*
 * Draws the main action of a screen as a Material 3 Button. It spans the full width, takes its
 * height from Touch.primaryAction and uses bgfGreen as the container colour.
 */
package com.seldedex.bgfscoring.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.seldedex.bgfscoring.ui.theme.Touch
import com.seldedex.bgfscoring.ui.theme.bgfGreen

/** A full-width primary action button. */
@Composable
fun BigButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // Only containerColor is overridden, so a disabled button uses the default Material disabled
    // colours. The caller's modifier comes first, and the width and height are then added to it.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(Touch.primaryAction),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = bgfGreen),
    ) {
        Text(text, style = MaterialTheme.typography.titleMedium)
    }
}
