package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The player a scorecard belongs to; a missing country decodes as null.
 */
@Serializable
data class ScorecardPlayerDto(
    val name: String,
    val country: String? = null,
)
