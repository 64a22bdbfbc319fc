/*
 * Carries the login credentials that kotlinx.serialization turns into a JSON body.
 */
package com.seldedex.bgfscoring.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequestDto(
    val email: String,
    val password: String,
    @SerialName("device_name") val deviceName: String,
)
