package com.seldedex.bgfscoring.ui.scorer

/** Where a flight stands at a glance. */
enum class FlightProgressState {
    NotStarted,
    InPlay,
    Complete,
}
