package com.seldedex.bgfscoring.realtime

import com.seldedex.bgfscoring.data.repository.PublicRepository
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Signals *when* a tournament's public leaderboard should be re-fetched.
 *
 * Two signals:
 *  - Pusher (`tournament.{id}.leaderboard`, `leaderboard.updated`) when
 *    `broadcasting_enabled` is true and a key is present — a slow safety-net
 *    poll still runs alongside it.
 *  - A fast poll when Pusher is unavailable or its connection fails.
 */
@Singleton
class LeaderboardConnection @Inject constructor(
    private val repository: PublicRepository,
) {
    /**
     * With SupervisorJob, a failed config fetch or poll does not cancel the scope for later
     * connects.
     */
    private val scope = CoroutineScope(SupervisorJob())

    private var pusher: Pusher? = null
    private var pollJob: Job? = null
    private var connectJob: Job? = null
    private var trackedTournamentId: Long? = null

    private val _transport = MutableStateFlow<TransportState>(TransportState.Offline)
    val transport: StateFlow<TransportState> = _transport.asStateFlow()

    /**
     * tryEmit never suspends, which lets it be called from Pusher callbacks. The buffer of 8
     * absorbs bursts while collectors are slow; once it is full, tryEmit returns false and that
     * signal is dropped.
     */
    private val _invalidations = MutableSharedFlow<Unit>(extraBufferCapacity = 8)

    /** Emits whenever the leaderboard is believed to have changed and should be re-read. */
    val invalidations: SharedFlow<Unit> = _invalidations.asSharedFlow()

    fun connect(tournamentId: Long) {
        // The same tournament is a no-op only while a socket exists. A tournament running on
        // polling alone re-reads the config and tries Pusher again.
        if (trackedTournamentId == tournamentId && pusher != null) return
        disconnect()
        trackedTournamentId = tournamentId
        _transport.value = TransportState.Connecting

        connectJob = scope.launch {
            val config = repository.config()
            val key = config?.pusherKey
            if (config == null || key.isNullOrBlank() || !config.broadcastingEnabled) {
                startPolling(FALLBACK_POLL_SECONDS)
                return@launch
            }

            runCatching {
                val options = PusherOptions().apply {
                    config.pusherCluster?.let { setCluster(it) }
                }
                val client = Pusher(key, options)
                // The client is stored before connect so that disconnect() can tear it down
                // mid-handshake, and so the guard in connect() sees it.
                pusher = client
                client.connect(object : ConnectionEventListener {
                    override fun onConnectionStateChange(change: ConnectionStateChange) {
                        // A client we already dropped (our own disconnect included) is ignored.
                        if (pusher !== client) return
                        when (change.currentState) {
                            ConnectionState.CONNECTED -> {
                                // Socket is up: refresh once now and keep only the slow safety-net poll.
                                _transport.value = TransportState.Live
                                // The poll has to be stopped first so the 60 s safety poll
                                // replaces the 15 s one. Otherwise startPolling would return early
                                // and keep the faster poll running.
                                stopPolling()
                                _invalidations.tryEmit(Unit)
                                startPolling(LIVE_SAFETY_POLL_SECONDS)
                            }
                            ConnectionState.DISCONNECTED, ConnectionState.RECONNECTING -> {
                                leaveLive()
                                startPolling(FALLBACK_POLL_SECONDS)
                            }
                            else -> Unit
                        }
                    }

                    override fun onError(message: String?, code: String?, e: Exception?) {
                        if (pusher !== client) return
                        leaveLive()
                        startPolling(FALLBACK_POLL_SECONDS)
                    }
                }, ConnectionState.ALL)

                val channel = client.subscribe("tournament.$tournamentId.leaderboard")
                channel.bind("leaderboard.updated") { _invalidations.tryEmit(Unit) }
            }.onFailure {
                startPolling(FALLBACK_POLL_SECONDS)
            }
        }
    }

    fun disconnect() {
        connectJob?.cancel()
        runCatching { pusher?.disconnect() }
        pusher = null
        stopPolling()
        trackedTournamentId = null
        _transport.value = TransportState.Offline
    }

    @Synchronized
    private fun startPolling(seconds: Long) {
        // An active poll keeps its original interval, and later calls are ignored. To change the
        // rate, call stopPolling first.
        if (pollJob?.isActive == true) return
        // Don't stomp a live socket's state just because its safety-net poll
        // started — only surface Polling when the socket isn't doing this.
        if (_transport.value != TransportState.Live) {
            _transport.value = TransportState.Polling
        }
        pollJob = scope.launch {
            while (true) {
                // The first emit comes only after a full interval, for example 15 × 1000 = 15000
                // ms.
                delay(seconds * 1000)
                _invalidations.tryEmit(Unit)
            }
        }
    }

    /**
     * A lost socket hands over to the fast poll: the live safety poll is stopped, or startPolling
     * would keep it, and the transport no longer shows Live.
     */
    private fun leaveLive() {
        if (_transport.value != TransportState.Live) return
        stopPolling()
        _transport.value = TransportState.Polling
    }

    @Synchronized
    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private companion object {
        const val FALLBACK_POLL_SECONDS = 15L
        const val LIVE_SAFETY_POLL_SECONDS = 60L
    }
}
