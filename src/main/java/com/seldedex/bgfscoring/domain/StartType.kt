package com.seldedex.bgfscoring.domain

/**
 * The two opening styles an event supports.
 */
enum class StartType(val wire: String) {
    TeeTimes("tee_times"),
    Shotgun("shotgun");

    companion object {
        /**
         * Null or unrecognised wire values default to TeeTimes.
         */
        fun fromWire(value: String?): StartType =
            entries.firstOrNull { it.wire == value } ?: TeeTimes
    }
}
