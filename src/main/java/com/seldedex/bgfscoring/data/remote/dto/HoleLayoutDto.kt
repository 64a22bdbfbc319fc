package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One hole of a layout. Distinct from [HoleDto] (snake_case `hole_number`):
 * this shape keys the hole by `number`.
 */
@Serializable
data class HoleLayoutDto(
    val number: Int,
    val par: Int? = null,
    @SerialName("stroke_index") val strokeIndex: Int? = null,
    val yardage: Int? = null,
)
