/*
 * Draws one leaderboard entry in a lazy list: the class holds the table settings shared by every
 * row, and Content picks the row by index, renders it with alternating stripes and a cached click
 * handler, then adds a divider.
 */
package com.seldedex.bgfscoring.ui.leaderboard

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.seldedex.bgfscoring.domain.LeaderboardRow
import com.seldedex.bgfscoring.ui.theme.bgfLine

private class LeaderboardRowItem(
    private val items: List<LeaderboardRow>,
    private val columns: List<TableColumn>,
    private val net: Boolean,
    private val stableford: Boolean,
    private val showThruUnderName: Boolean,
    private val scoresScroll: ScrollState,
    private val scoresMaxWidth: Dp,
    private val onRowClick: (LeaderboardRow) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, or this lookup throws.
        val row = items[index]
        // Odd indices get the stripe, so index 0 is plain and index 1 is striped. The click lambda
        // is remembered per handler and row, so it keeps the same instance across recompositions
        // until either one changes.
        LeaderboardTableRow(
            row = row,
            columns = columns,
            net = net,
            stableford = stableford,
            showThruUnderName = showThruUnderName,
            isStriped = index % 2 == 1,
            scoresScroll = scoresScroll,
            scoresMaxWidth = scoresMaxWidth,
            onClick = remember(onRowClick, row) { { onRowClick(row) } },
        )
        // A divider follows every row, including the last.
        HorizontalDivider(color = bgfLine)
    }
}
