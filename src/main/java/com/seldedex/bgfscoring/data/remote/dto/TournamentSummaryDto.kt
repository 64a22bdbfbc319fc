package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Light tournament shape from the remote data source. Every field after
 * [name] is optional in the payload and falls back to its default.
 */
@Serializable
data class TournamentSummaryDto(
    val id: Long,
    val name: String,
    val slug: String? = null,
    @SerialName("scoring_format") val scoringFormat: String = "stroke",
    @SerialName("net_or_gross") val netOrGross: String = "both",
    @SerialName("number_of_rounds") val numberOfRounds: Int = 1,
    val status: String = "draft",
    @SerialName("results_published") val resultsPublished: Boolean = false,
    /** Optional date range of the tournament. */
    @SerialName("start_date") val startDate: String? = null,
    @SerialName("end_date") val endDate: String? = null,
)
