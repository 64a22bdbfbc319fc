package com.seldedex.bgfscoring.data.repository

import com.seldedex.bgfscoring.data.local.CachedFlightEntity
import com.seldedex.bgfscoring.domain.FlightBundle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * A null flight yields one null and completes. Otherwise combine waits until all three flows have
 * emitted, and a missing round maps to a null bundle.
 */
private suspend fun ScoringRepository.observeBundleFlatMapLatest(
    collector: FlowCollector<FlightBundle?>,
    flight: CachedFlightEntity?
) {
    collector.emitAll(
        if (flight == null) flowOf(null)
        else combine(
            flightDao.observeRound(flight.roundId),
            flightDao.observeHoles(flight.roundId),
            flightDao.observePlayers(flight.flightId)
        ) { round, holes, players ->
            round?.let { toBundle(flight, it, holes, players) }
        }
    )
}
