/*
 * Shows an indeterminate green spinner centred in a box that fills its constraints.
 */
package com.seldedex.bgfscoring.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.seldedex.bgfscoring.ui.theme.bgfGreen

/** A centred spinner filling the available space. */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    // Callers pass Scaffold padding in through the modifier.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = bgfGreen)
    }
}
