package com.seldedex.bgfscoring.data.repository

import com.seldedex.bgfscoring.data.local.ScoreEntryEntity
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveScoresMapCollector(
    private val downstream: FlowCollector<Map<Pair<Long, Int>, ScoreEntryEntity>>
) : FlowCollector<List<ScoreEntryEntity>> {
    override suspend fun emit(value: List<ScoreEntryEntity>) {
        // Entries sharing a player and hole collapse to one, and the last in the list wins.
        downstream.emit(value.associateBy { it.playerId to it.holeNumber })
    }
}
