package com.seldedex.bgfscoring.ui.admin

/** A player row within an admin flight row. */
data class AdminPlayerRow(
    val playerId: Long,
    val name: String,
    val status: String?,
    val country: String? = null,
)
