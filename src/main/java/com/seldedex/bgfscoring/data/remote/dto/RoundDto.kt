/*
 * Holds one round in serialized form, mapping snake_case keys to properties; when decoding, a
 * missing key takes its default, so an absent holes_count gives 18.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RoundDto(
    val id          : Long,
    @SerialName("round_number") val roundNumber : Int,
    @SerialName("round_date")   val roundDate   : String? = null,
    @SerialName("start_type")   val startType   : String  = "tee_times",
    val status      : String  = "scheduled",
    @SerialName("holes_count")  val holesCount  : Int     = 18,
    val course      : String? = null
)
