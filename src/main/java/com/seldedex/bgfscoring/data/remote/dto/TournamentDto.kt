package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One tournament. */
@Serializable
data class TournamentDto(
    val id: Long,
    val name: String,
    @SerialName("scoring_format") val scoringFormat: String = "stroke",
    val status: String = "draft",
    @SerialName("results_publish_state") val resultsPublishState: String? = null,
)
