package com.seldedex.bgfscoring.ui.admin

/** A flight row on the admin screen. */
data class AdminFlightRow(
    val flightId: Long,
    val label: String?,
    val teeTime: String?,
    val startingHole: Int,
    val scorerMode: String,
    val roundNumber: Int,
    val currentHole: Int,
    val scorerNames: List<String>,
    val players: List<AdminPlayerRow>,
)
