/*
 * A flight's identity and progress; FlightBundle.openingHole treats currentHole 0 as nothing
 * scored and falls back to startingHole.
 */
package com.seldedex.bgfscoring.domain

data class FlightInfo(
    val id: Long,
    val label: String?,
    val teeTime: String?,
    val startingHole: Int,
    val currentHole: Int,
    val scorerMode: String?
)
