/*
 * Holds one hole's score submission, serialized to JSON with kotlinx.serialization.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stroke map values may be null, and reason defaults to null when omitted.
 */
@Serializable
data class ScoreSubmissionDto(
    @SerialName("client_uuid") val clientUuid: String,
    @SerialName("hole_number") val holeNumber: Int,
    val strokes: Map<String, String?>,
    val reason: String? = null,
)
