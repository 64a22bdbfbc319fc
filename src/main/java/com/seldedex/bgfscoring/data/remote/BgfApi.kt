/*
 * Declares the server's endpoints as suspend functions for Retrofit, so callers run them inside
 * coroutines. It covers auth, configuration, tournaments, scorer flights, player scorecards and
 * admin flight editing. Each path is relative, so Retrofit resolves it against the base URL the
 * client is built with. Ids fill the braces in a path through Path arguments, optional filters
 * travel as Query values, and writes send a serialized Body. No call order is enforced here, but a
 * 401 on any call except login makes UnauthorizedInterceptor clear the stored session.
 */
package com.seldedex.bgfscoring.data.remote

import com.seldedex.bgfscoring.data.remote.dto.AdminFlightListDto
import com.seldedex.bgfscoring.data.remote.dto.BulkScoreRequestDto
import com.seldedex.bgfscoring.data.remote.dto.BulkScoreResponseDto
import com.seldedex.bgfscoring.data.remote.dto.ChangePasswordRequestDto
import com.seldedex.bgfscoring.data.remote.dto.ConfigDto
import com.seldedex.bgfscoring.data.remote.dto.ConfirmResponseDto
import com.seldedex.bgfscoring.data.remote.dto.EligiblePlayerListDto
import com.seldedex.bgfscoring.data.remote.dto.FlightBundleEnvelopeDto
import com.seldedex.bgfscoring.data.remote.dto.FlightPlayerRequestDto
import com.seldedex.bgfscoring.data.remote.dto.FlightUpdateRequestDto
import com.seldedex.bgfscoring.data.remote.dto.LeaderboardResponseDto
import com.seldedex.bgfscoring.data.remote.dto.LoginRequestDto
import com.seldedex.bgfscoring.data.remote.dto.LoginResponseDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerRoundListDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerScorecardResponseDto
import com.seldedex.bgfscoring.data.remote.dto.PlayerStatusRequestDto
import com.seldedex.bgfscoring.data.remote.dto.RoundListDto
import com.seldedex.bgfscoring.data.remote.dto.ScorecardDto
import com.seldedex.bgfscoring.data.remote.dto.ScorerFlightListDto
import com.seldedex.bgfscoring.data.remote.dto.TournamentListDto
import com.seldedex.bgfscoring.data.remote.dto.UserEnvelopeDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The mobile API surface. Every call returns the raw Retrofit [Response] so callers can
 * inspect status codes and error bodies themselves.
 */
@Suppress("TooManyFunctions")
interface BgfApi {
    /**
     * The path must keep ending in auth/login, because UnauthorizedInterceptor matches that suffix
     * to keep a bad-credentials 401 from clearing the session.
     */
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequestDto): Response<LoginResponseDto>

    /**
     * The body type is Unit, so the caller can judge the outcome only from the status code.
     */
    @POST("auth/logout")
    suspend fun logout(): Response<Unit>

    /**
     * If this returns 401, UnauthorizedInterceptor has already cleared the local session by the
     * time the caller sees the response.
     */
    @GET("auth/me")
    suspend fun me(): Response<UserEnvelopeDto>

    /**
     * On success it returns the same user envelope as me().
     */
    @POST("auth/change-password")
    suspend fun changePassword(@Body body: ChangePasswordRequestDto): Response<UserEnvelopeDto>

    /**
     * Takes no arguments, so the result depends only on the server and the session.
     */
    @GET("config")
    suspend fun config(): Response<ConfigDto>

    @GET("tournaments")
    suspend fun tournaments(): Response<TournamentListDto>

    /**
     * The tournament id fills the {tournament} segment of the path.
     */
    @GET("tournaments/{tournament}/rounds")
    suspend fun tournamentRounds(@Path("tournament") tournamentId: Long): Response<RoundListDto>

    /**
     * Both filters default to null, and Retrofit leaves out a null Query value. So leaderboard(7)
     * requests tournaments/7/leaderboard with no query string, while leaderboard(7, round = 2)
     * adds ?round=2.
     */
    @GET("tournaments/{tournament}/leaderboard")
    suspend fun leaderboard(
        @Path("tournament") tournamentId: Long,
        @Query("round") round: Int? = null,
        @Query("scope") scope: String? = null,
    ): Response<LeaderboardResponseDto>

    /**
     * When tournamentId is null the tournament_id parameter is left out of the request.
     */
    @GET("scorer/flights")
    suspend fun scorerFlights(
        @Query("tournament_id") tournamentId: Long? = null,
    ): Response<ScorerFlightListDto>

    /**
     * One flight id fetches the whole bundle, which comes back wrapped in an envelope DTO.
     */
    @GET("flights/{flight}")
    suspend fun flightBundle(@Path("flight") flightId: Long): Response<FlightBundleEnvelopeDto>

    /**
     * The flight id goes in the path, and all the scores in the batch go together in one request
     * body.
     */
    @POST("flights/{flight}/scores")
    suspend fun submitScores(
        @Path("flight") flightId: Long,
        @Body body: BulkScoreRequestDto,
    ): Response<BulkScoreResponseDto>

    /**
     * This call takes only a round id, unlike playerScorecard below, which needs both a tournament
     * id and a player id.
     */
    @GET("player/me/rounds/{round}/scorecard")
    suspend fun myScorecard(@Path("round") roundId: Long): Response<ScorecardDto>

    @GET("player/me/rounds")
    suspend fun myRounds(): Response<PlayerRoundListDto>

    @GET("tournaments/{tournament}/players/{player}/scorecard")
    suspend fun playerScorecard(
        @Path("tournament") tournamentId: Long,
        @Path("player") playerId: Long,
    ): Response<PlayerScorecardResponseDto>

    /**
     * This is a POST with no body, because the round and player ids in the path are all the
     * request carries.
     */
    @POST("rounds/{round}/players/{player}/confirm")
    suspend fun confirmRound(
        @Path("round") roundId: Long,
        @Path("player") playerId: Long,
    ): Response<ConfirmResponseDto>

    // ----- Admin flight editing -----

    @GET("admin/tournaments/{tournament}/flights")
    suspend fun adminFlights(@Path("tournament") tournamentId: Long): Response<AdminFlightListDto>

    /**
     * This call and the other admin writes below return Response<Unit>, so only the status code
     * reports the result.
     */
    @PUT("admin/tournaments/{tournament}/flights/{flight}")
    suspend fun updateFlight(
        @Path("tournament") tournamentId: Long,
        @Path("flight") flightId: Long,
        @Body body: FlightUpdateRequestDto,
    ): Response<Unit>

    /**
     * The flight id is in the path, so the list can be worked out for that one flight.
     */
    @GET("admin/tournaments/{tournament}/flights/{flight}/eligible-players")
    suspend fun eligibleFlightPlayers(
        @Path("tournament") tournamentId: Long,
        @Path("flight") flightId: Long,
    ): Response<EligiblePlayerListDto>

    @POST("admin/tournaments/{tournament}/flights/{flight}/players")
    suspend fun addFlightPlayer(
        @Path("tournament") tournamentId: Long,
        @Path("flight") flightId: Long,
        @Body body: FlightPlayerRequestDto,
    ): Response<Unit>

    /**
     * The player to remove is named only in the path, since a DELETE here sends no body.
     */
    @DELETE("admin/tournaments/{tournament}/flights/{flight}/players/{player}")
    suspend fun removeFlightPlayer(
        @Path("tournament") tournamentId: Long,
        @Path("flight") flightId: Long,
        @Path("player") playerId: Long,
    ): Response<Unit>

    /**
     * The path carries no flight id, so the new status is set for the whole tournament.
     */
    @PUT("admin/tournaments/{tournament}/players/{player}/status")
    suspend fun setPlayerStatus(
        @Path("tournament") tournamentId: Long,
        @Path("player") playerId: Long,
        @Body body: PlayerStatusRequestDto,
    ): Response<Unit>
}
