package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * One verdict per submission, matched back by client_uuid. A missing "results" key decodes as an
 * empty list, so every submission of the batch counts as unanswered.
 */
@Serializable
data class BulkScoreResponseDto(
    val results: List<SubmissionResultDto> = emptyList(),
)
