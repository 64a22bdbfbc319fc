package com.seldedex.bgfscoring.data.repository

import com.seldedex.bgfscoring.data.remote.dto.FlightBundleEnvelopeDto
import retrofit2.Response

/**
 * Returns the raw Response, so HTTP error statuses arrive without throwing.
 */
private suspend fun ScoringRepository.refreshBundleResult(
    flightId: Long
): Response<FlightBundleEnvelopeDto> = api.flightBundle(flightId)
