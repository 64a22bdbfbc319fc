/*
 * Carries server configuration decoded from snake_case JSON: Pusher key and cluster, a
 * broadcasting switch, a minimum supported app version and server time.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a response missing a key still decodes, with broadcasting off
 * and the minimum version at 1.
 */
@Serializable
data class ConfigDto(
    @SerialName("pusher_key") val pusherKey: String? = null,
    @SerialName("pusher_cluster") val pusherCluster: String? = null,
    @SerialName("broadcasting_enabled") val broadcastingEnabled: Boolean = false,
    @SerialName("min_supported_app_version") val minSupportedAppVersion: Int = 1,
    @SerialName("server_time") val serverTime: String? = null
)
