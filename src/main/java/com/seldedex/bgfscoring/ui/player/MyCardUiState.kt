/*
 * Screen state for one scorecard; both fields stay null until loading finishes.
 */
package com.seldedex.bgfscoring.ui.player

import com.seldedex.bgfscoring.data.remote.dto.ScorecardDto

data class MyCardUiState(val card: ScorecardDto? = null, val error: String? = null)
