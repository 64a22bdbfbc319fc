package com.seldedex.bgfscoring.realtime

/** Realtime transport currently feeding leaderboard updates (Pusher or polling fallback). */
enum class TransportState { Connecting, Live, Polling, Offline }
