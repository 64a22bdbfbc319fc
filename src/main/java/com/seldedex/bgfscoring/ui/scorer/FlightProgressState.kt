package com.seldedex.bgfscoring.ui.scorer

/** Where a flight stands at a glance. */
public enum class FlightProgressState {
    NotStarted,
    InPlay,
    Complete,
}
