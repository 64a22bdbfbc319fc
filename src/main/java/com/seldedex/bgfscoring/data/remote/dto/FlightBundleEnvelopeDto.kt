package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

// Top-level envelope of the flight bundle response; only the `data` payload is kept.
@Serializable
data class FlightBundleEnvelopeDto(
    val data: FlightBundleDto,
)
