package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/** Body of flights/{flight}/scores: `{ "submissions": [ … ] }`, one entry per queued hole. */
@Serializable
data class BulkScoreRequestDto(
    val submissions: List<ScoreSubmissionDto>,
)
