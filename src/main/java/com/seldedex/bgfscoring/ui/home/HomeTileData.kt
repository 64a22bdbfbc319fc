package com.seldedex.bgfscoring.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * File-private, so only code in this file can create these tiles.
 */
private data class HomeTileData(
    val title: String,
    val detail: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
)
