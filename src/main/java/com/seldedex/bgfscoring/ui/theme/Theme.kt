/*
 * Maps the palette from Color.kt onto a Material 3 light colour scheme and provides it through
 * MaterialTheme, so Material components pick up the brand colours. Roles not set here keep the
 * defaults of `lightColorScheme`.
 */
package com.seldedex.bgfscoring.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val BgfColorScheme = lightColorScheme(
    primary = bgfGreen,
    onPrimary = Color.White,
    primaryContainer = bgfGreenLight,
    onPrimaryContainer = bgfGreenDark,
    secondary = bgfGreenDark,
    onSecondary = Color.White,
    background = Color.White,
    onBackground = bgfInk,
    surface = Color.White,
    onSurface = bgfInk,
    onSurfaceVariant = bgfMuted,
    outline = bgfLine,
    error = bgfRed,
)

/** The app's Material 3 theme, light only. */
@Composable
fun BgfScoringTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = BgfColorScheme, content = content)
}
