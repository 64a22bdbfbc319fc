/*
 * Describes each leaderboard table column by a header label and a fixed width. A round column
 * builds its label from its number, so round 3 gives "R3". Thru has a constant label, and ToPar
 * and Total take their label from the caller.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A column of the leaderboard table. */
sealed interface TableColumn {
    val label: String
    /**
     * Widths depend only on the column kind: 38 dp for rounds, 42 dp for Thru and 50 dp for ToPar
     * and Total.
     */
    val width: Dp

    data class Round(val round: Int) : TableColumn {
        override val label: String get() = "R$round"
        override val width: Dp get() = 38.dp
    }

    data object Thru : TableColumn {
        override val label: String get() = "Thru"
        override val width: Dp get() = 42.dp
    }

    data class ToPar(override val label: String) : TableColumn {
        override val width: Dp get() = 50.dp
    }

    data class Total(override val label: String) : TableColumn {
        override val width: Dp get() = 50.dp
    }
}
