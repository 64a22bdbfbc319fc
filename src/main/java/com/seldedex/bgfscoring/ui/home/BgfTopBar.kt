/*
 * Wraps a Material 3 TopAppBar with a bgfGreen background and a white title.
 */
package com.seldedex.bgfscoring.ui.home

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.seldedex.bgfscoring.ui.theme.bgfGreen

/** The green app bar with a title and no navigation icon. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BgfTopBar(title: String) {
    // The bar has no navigationIcon or actions, so it suits top-level screens.
    TopAppBar(
        title = { Text(title) },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = bgfGreen, titleContentColor = Color.White),
    )
}
