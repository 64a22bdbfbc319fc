package com.seldedex.bgfscoring.ui.theme

import androidx.compose.ui.graphics.Color

/** Federation green: app bars, primary actions. */
val bgfGreen = Color(0xFF1B6B3A)

/** Pale green for highlighted surfaces. */
val bgfGreenLight = Color(0xFFE3F1E7)

/** Deep green for emphasis on light backgrounds. */
val bgfGreenDark = Color(0xFF0F4424)

/** Body text. */
val bgfInk = Color(0xFF1A1F1C)

/** Borders and dividers. */
val bgfLine = Color(0xFFD9DED9)

/** Secondary text. */
val bgfMuted = Color(0xFF5F6B63)

/** Errors and under-par scores. */
val bgfRed = Color(0xFFC62828)

/** Warm background for striped rows and headers. */
val bgfSand = Color(0xFFF6F3EA)

/** Warnings and items waiting to sync. */
val bgfAmber = Color(0xFFE0A100)
