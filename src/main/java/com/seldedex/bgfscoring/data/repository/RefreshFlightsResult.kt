package com.seldedex.bgfscoring.data.repository

import com.seldedex.bgfscoring.data.remote.dto.ScorerFlightListDto
import retrofit2.Response

/**
 * A null tournamentId passes straight to api, and callers check the Response status.
 */
private suspend fun ScoringRepository.refreshFlightsResult(
    tournamentId: Long?
): Response<ScorerFlightListDto> = api.scorerFlights(tournamentId)
