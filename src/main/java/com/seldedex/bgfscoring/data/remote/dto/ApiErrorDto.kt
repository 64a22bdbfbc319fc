/*
 * Decodes an API error body; absent fields become null, and absent errors becomes an empty map.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorDto(
    val message: String? = null,
    val code: String? = null,
    val errors: Map<String, List<String>> = emptyMap(),
)
