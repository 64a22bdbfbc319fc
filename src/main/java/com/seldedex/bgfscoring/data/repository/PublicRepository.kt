package com.seldedex.bgfscoring.data.repository

import com.seldedex.bgfscoring.data.remote.ApiResult
import com.seldedex.bgfscoring.data.remote.BgfApi
import com.seldedex.bgfscoring.data.remote.apiCall
import com.seldedex.bgfscoring.data.remote.dto.ConfigDto
import com.seldedex.bgfscoring.data.remote.dto.LeaderboardResponseDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerRoundDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerScorecardResponseDto
import com.seldedex.bgfscoring.data.remote.dto.RoundDto
import com.seldedex.bgfscoring.data.remote.dto.ScorecardDto
import com.seldedex.bgfscoring.data.remote.dto.TournamentSummaryDto

import javax.inject.Inject
import javax.inject.Singleton

/** Unwraps each list envelope so callers get the payload they care about. */
@Singleton
class PublicRepository @Inject constructor(
    private val api: BgfApi,
) {
    /**
     * This stays null until the first successful fetch. After that, config() returns it without
     * any request.
     */
    private var cachedConfig: ConfigDto? = null

    /** Returns the cached config, or fetches and caches it; null on any failure. */
    suspend fun config(): ConfigDto? {
        cachedConfig?.let { return it }
        val result = apiCall { api.config() }
        // Only a successful body is cached. A failure returns null and stores nothing, so the next
        // call tries the fetch again.
        return if (result is ApiResult.Success) result.body.also { cachedConfig = it } else null
    }

    /**
     * Only the success body is unwrapped to its data list. HTTP and network errors are returned
     * unchanged.
     */
    suspend fun tournaments(): ApiResult<List<TournamentSummaryDto>> =
        when (val result = apiCall { api.tournaments() }) {
            is ApiResult.Success -> ApiResult.Success(result.body.data)
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }

    suspend fun tournamentRounds(tournamentId: Long): ApiResult<List<RoundDto>> =
        when (val result = apiCall { api.tournamentRounds(tournamentId) }) {
            is ApiResult.Success -> ApiResult.Success(result.body.data)
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }

    /**
     * The net flag becomes the "net" or "gross" query value; a null flag sends no scope, so the
     * server reads the tournament on its own basis. The round is passed as given, null included.
     */
    suspend fun leaderboard(tournamentId: Long, round: Int?, net: Boolean?): ApiResult<LeaderboardResponseDto> =
        apiCall { api.leaderboard(tournamentId, round, net?.let { if (it) "net" else "gross" }) }

    suspend fun myRounds(): ApiResult<List<PlayerRoundDto>> =
        when (val result = apiCall { api.myRounds() }) {
            is ApiResult.Success -> ApiResult.Success(result.body.data)
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }

    /**
     * The response is returned whole, with no envelope to unwrap.
     */
    suspend fun myScorecard(roundId: Long): ApiResult<ScorecardDto> =
        apiCall { api.myScorecard(roundId) }

    suspend fun playerScorecard(tournamentId: Long, playerId: Long): ApiResult<PlayerScorecardResponseDto> =
        apiCall { api.playerScorecard(tournamentId, playerId) }
}
