package com.seldedex.bgfscoring.data.repository

import com.seldedex.bgfscoring.data.local.ScoreEntryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ObserveScoresMapFlow(
    private val upstream: Flow<List<ScoreEntryEntity>>
) : Flow<Map<Pair<Long, Int>, ScoreEntryEntity>> {
    override suspend fun collect(
        collector: FlowCollector<Map<Pair<Long, Int>, ScoreEntryEntity>>
    ) {
        // Each upstream list becomes one keyed map, emitted in the collector's coroutine without
        // buffering.
        upstream.collect(ObserveScoresMapCollector(collector))
    }
}
