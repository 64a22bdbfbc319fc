/*
 * Holds one player entry decoded from JSON by kotlinx.serialization, mapping snake_case keys to
 * Kotlin properties.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only player_id and name are required; a missing position_in_group decodes as 1, entered_count as
 * 0, confirmed as false, and the rest as null.
 */
@Serializable
data class BundlePlayerDto(
    @SerialName("player_id") val playerId: Long,
    val name: String,
    val country: String? = null,
    @SerialName("position_in_group") val positionInGroup: Int = 1,
    @SerialName("handicap_index") val handicapIndex: Double? = null,
    @SerialName("course_handicap") val courseHandicap: Int? = null,
    @SerialName("entered_count") val enteredCount: Int = 0,
    val confirmed: Boolean = false,
    @SerialName("lock_reason") val lockReason: String? = null,
)
