package com.seldedex.bgfscoring.domain

/**
 * Rejection codes for a score submission, keyed by their wire value. Unrecognised values map
 * to [Unknown].
 */
enum class SubmissionCode(val wire: String) {
    ReasonRequired("reason_required"),
    PlayerLocked("player_locked"),
    InvalidPickUp("invalid_pickup"),
    InvalidValue("invalid_value"),
    InvalidHole("invalid_hole"),
    Unreachable("unreachable"),
    Unknown("unknown");

    companion object {
        /**
         * A null value also maps to Unknown, so callers always receive a code.
         */
        fun fromWire(value: String?): SubmissionCode =
            entries.firstOrNull { it.wire == value } ?: Unknown
    }
}
