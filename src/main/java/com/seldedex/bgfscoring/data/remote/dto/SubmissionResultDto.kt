/*
 * Holds the server's reply for one score submission, keyed by client_uuid, with defaults filling
 * absent optional fields.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result the server returns for a single score submission.
 */
@Serializable
data class SubmissionResultDto(
    @SerialName("client_uuid") val clientUuid: String,
    @SerialName("hole_number") val holeNumber: Int = 0,
    val status: String,
    val code: String? = null,
    val errors: List<String> = emptyList(),
    @SerialName("players_entered_this_hole") val playersEnteredThisHole: Int? = null,
    val replayed: Boolean = false,
) {
    /**
     * Only an exact, case-sensitive "accepted" counts, so "Accepted" or any other status yields
     * false.
     */
    val isAccepted: Boolean get() = status == "accepted"
}
