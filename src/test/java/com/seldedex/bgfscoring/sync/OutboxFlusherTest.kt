/*
 * Runs OutboxFlusher over an in-memory Room outbox and score table, using the app's Retrofit and
 * Json setup. An OkHttp interceptor records each request's flight and client_uuids and returns
 * whatever answer currently yields. queue inserts an outbox row and its local score row together.
 * Each test then flushes, compares the returned Outcome and reads back the requests and rows.
 */
package com.seldedex.bgfscoring.sync

import androidx.room.Room
import com.seldedex.bgfscoring.data.local.BgfDatabase
import com.seldedex.bgfscoring.data.local.PendingSubmissionEntity
import com.seldedex.bgfscoring.data.local.ScoreEntryEntity
import com.seldedex.bgfscoring.di.AppModule
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * OutboxFlusher against Room in memory and the app's Retrofit stack, whose requests an interceptor
 * answers in place of the server.
 */
@RunWith(RobolectricTestRunner::class)
class OutboxFlusherTest {
    private val context = RuntimeEnvironment.getApplication()
    private val json = AppModule.provideJson()
    private val db = Room.inMemoryDatabaseBuilder(context, BgfDatabase::class.java).allowMainThreadQueries().build()
    private val outbox = db.outboxDao()
    private val scores = db.scoreDao()

    /** Each request: its flight and the client_uuids it carried. */
    private val requests = mutableListOf<Pair<Long, List<String>>>()
    /** The server's answer to the uuids of a request: status code and body (or an I/O failure). */
    private var answer: (List<String>) -> Pair<Int, String> = { uuids -> 200 to results(uuids.associateWith { accepted }) }

    /**
     * The interceptor never calls proceed, so it ends the chain and every request is answered
     * here.
     */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        // The body is copied into a buffer and read as text; the regex collects each client_uuid
        // in order of appearance.
        val body = Buffer().also { request.body!!.writeTo(it) }.readUtf8()
        val uuids = Regex("\"client_uuid\":\"([^\"]+)\"").findAll(body).map { it.groupValues[1] }.toList()
        // The third path segment is read as the flight id, so the submit path must keep it in that
        // position.
        requests += request.url.pathSegments[2].toLong() to uuids
        val (code, text) = answer(uuids)
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("HTTP $code")
            .body(text.toResponseBody("application/json".toMediaType())).build()
    }.build()
    private val api = AppModule.provideBgfApi(AppModule.provideRetrofit(context, client, json))
    private val flusher = OutboxFlusher(api, outbox, scores, json)

    /**
     * answer's default lambda reads accepted only when a request runs, after construction, so
     * declaring it later is fine.
     */
    private val accepted = """{"status":"accepted"}"""
    private fun rejected(code: String, message: String) = """{"status":"rejected","code":"$code","errors":["$message"]}"""
    /**
     * Splices the uuid into each verdict by dropping its opening brace; e.g. accepted for "a0"
     * becomes {"client_uuid":"a0","status":"accepted"}.
     */
    private fun results(verdicts: Map<String, String>) =
        """{"results":[${verdicts.entries.joinToString(",") { (uuid, v) -> """{"client_uuid":"$uuid",${v.drop(1)}""" }}]}"""

    /**
     * Each queued hole gets the next player id, starting at 0, so every score row is distinct and
     * player 0's row can be found later.
     */
    private var players = 0L

    /** Queues one hole as saveHole does: the outbox row and a local score (4 over the server's 5). */
    private fun queue(uuid: String, flight: Long = 1, state: String = "Pending", attempts: Int = 0, createdAt: Long = 0) = runBlocking {
        outbox.insert(PendingSubmissionEntity(0, uuid, flight, 10, 1, """{"7":"4"}""", null, state, attempts, null, null, createdAt, null))
        scores.upsert(ScoreEntryEntity(10, players++, 1, flight, 5, false, null, 4, false, true, state, uuid, 0))
    }

    private fun row(uuid: String) = runBlocking { outbox.byClientUuid(uuid) }
    private fun score(uuid: String) = runBlocking { scores.byClientUuid(uuid).single() }

    @After
    fun close() = db.close()

    @Test
    fun queuedHolesGoOutPerFlightInBatchesOfTwentyAndAcceptedOnesLeave() = runBlocking {
        (0 until 45).forEach { queue("a$it", createdAt = it.toLong()) }
        queue("b", flight = 2)
        queue("parked", state = "NeedsReason")
        queue("failed", state = "Failed")
        val outcome = flusher.flush()
        // 45 flight-1 holes go out as batches of 20, 20 and 5, then flight 2's single hole; the
        // NeedsReason and Failed rows are never sent.
        assertEquals(listOf(1L to 20, 1L to 20, 1L to 5, 2L to 1), requests.map { (f, uuids) -> f to uuids.size })
        assertEquals((0 until 45).map { "a$it" }, requests.filter { it.first == 1L }.flatMap { it.second })
        assertEquals(OutboxFlusher.Outcome(sent = 46, accepted = 46), outcome)
        assertEquals(listOf("failed", "parked"), outbox.readyToSend(listOf("NeedsReason", "Failed")).map { it.clientUuid }.sorted())
        assertNull(row("a0"))
        val synced = scores.round(10).single { it.playerId == 0L }
        // On acceptance the local 4 becomes serverStrokes, and both the local flag and the pending
        // uuid are cleared.
        assertEquals(listOf<Any?>(4, false, "Synced", null), listOf(synced.serverStrokes, synced.localIsSet, synced.syncState, synced.pendingClientUuid))

        // One batch's verdicts, matched by uuid: a reason asked, a refusal, one left unanswered.
        requests.clear()
        listOf("ok", "why", "no", "lost").forEachIndexed { i, uuid -> queue(uuid, createdAt = i.toLong()) }
        queue("later", flight = 2)
        answer = { 200 to results(mapOf("no" to rejected("player_locked", "Locked."), "why" to rejected("reason_required", "Has 5."), "ok" to accepted)) }
        // ok is accepted, why and no need attention, and lost got no verdict, which asks for a
        // retry.
        assertEquals(OutboxFlusher.Outcome(sent = 4, accepted = 1, needsAttention = 2, shouldRetry = true), flusher.flush())
        assertNull(row("ok"))
        assertEquals(listOf("NeedsReason", "reason_required", "Has 5."), row("why")!!.run { listOf(state, lastErrorCode, lastErrorMessage) })
        assertEquals("NeedsReason", score("why").syncState)
        assertEquals(listOf("Failed", "player_locked", "Locked."), row("no")!!.run { listOf(state, lastErrorCode, lastErrorMessage) })
        assertEquals("Failed", score("no").syncState)
        assertEquals(listOf<Any?>("Pending", 1, "No verdict returned"), row("lost")!!.run { listOf(state, attempts, lastErrorMessage) })
        // The retry ends the flush: the next flight waits untouched.
        assertEquals(listOf(1L), requests.map { it.first })
        assertEquals(0, row("later")!!.attempts)
    }

    @Test
    fun aFailedRequestDecidesForItsWholeBatch() = runBlocking {
        queue("x")
        queue("y", flight = 2)

        answer = { 503 to """{"message":"Down for maintenance."}""" }
        // A 503 settles only this batch: x takes an attempt and the server's message, while y's
        // flight is not tried because a retry ends the flush.
        assertEquals(OutboxFlusher.Outcome(sent = 1, shouldRetry = true), flusher.flush())
        assertEquals(listOf<Any?>("Pending", 1, "Down for maintenance."), row("x")!!.run { listOf(state, attempts, lastErrorMessage) })
        assertEquals(0, row("y")!!.attempts)

        answer = { throw IOException("refused") }
        assertEquals(OutboxFlusher.Outcome(sent = 1, shouldRetry = true), flusher.flush())
        assertEquals(listOf<Any?>("Pending", 2, "No connection"), row("x")!!.run { listOf(state, attempts, lastErrorMessage) })

        // An expired session touches nothing and stops.
        answer = { 401 to """{"message":"Unauthenticated."}""" }
        assertEquals(OutboxFlusher.Outcome(sent = 1, unauthorized = true), flusher.flush())
        assertEquals(listOf<Any?>("Pending", 2, "No connection"), row("x")!!.run { listOf(state, attempts, lastErrorMessage) })
        // y was never attempted, so lastAttemptAt is still null.
        assertEquals(listOf<Any?>("Pending", 0, null), row("y")!!.run { listOf(state, attempts, lastAttemptAt) })

        answer = { 403 to """{"message":"You are not a scorer of this flight."}""" }
        // A 403 is not retried, so the flush goes on to flight 2 and both rows are sent; y fails
        // with the server's message.
        assertEquals(OutboxFlusher.Outcome(sent = 2, needsAttention = 2), flusher.flush())
        assertEquals(listOf("Failed", "You are not a scorer of this flight."), row("y")!!.run { listOf(state, lastErrorMessage) })
        assertEquals("Failed", score("y").syncState)

        // The 25th failed attempt gives up.
        queue("tired", attempts = 24)
        answer = { 500 to "{}" }
        flusher.flush()
        // 24 earlier attempts plus this failure reach 25, so the 500 fails the row instead of
        // leaving it Pending.
        assertEquals(listOf("Failed", "Couldn't sync after 25 attempts."), row("tired")!!.run { listOf(state, lastErrorMessage) })
    }
}
