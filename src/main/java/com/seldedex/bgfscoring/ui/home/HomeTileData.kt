package com.seldedex.bgfscoring.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

/** One tile on the home screen. */
internal data class HomeTileData(
    val title: String,
    val detail: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
)
