/*
 * Static data for one hole, which FlightBundle.hole finds by holeNumber; par, stroke index and
 * yardage may be absent.
 */
package com.seldedex.bgfscoring.domain

data class HoleInfo(
    val holeNumber: Int,
    val par: Int?,
    val strokeIndex: Int?,
    val yardage: Int?
)
