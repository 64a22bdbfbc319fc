package com.seldedex.bgfscoring.ui.theme

import androidx.compose.ui.unit.dp

/** Touch target sizes. */
object Touch {
    /** Minimum tap-target size for an interactive control. */
    val minTarget = 64.dp

    /** Size for primary actions. */
    val primaryAction = 72.dp

    /** Size for pad buttons. */
    val padButton = 68.dp
}
