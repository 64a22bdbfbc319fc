/*
 * Turns a suspending Retrofit call into an ApiResult, so callers never handle a Response or an
 * IOException directly. Error bodies are parsed leniently, and the HTTP status message is used
 * when no message can be parsed.
 */
package com.seldedex.bgfscoring.data.remote

import com.seldedex.bgfscoring.data.remote.dto.ApiErrorDto
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import retrofit2.Response
import java.io.IOException

/** Runs a Retrofit call, mapping the response or an I/O failure into an [ApiResult]. */
suspend fun <T> apiCall(block: suspend () -> Response<T>): ApiResult<T> = try {
    val response = block()
    if (response.isSuccessful) {
        // A null body, as from a 204 response, becomes Unit cast to T.
        ApiResult.Success(response.body() ?: Unit as T)
    } else {
        val bodyText = response.errorBody()?.string()
        val parsed = bodyText?.let {
            // Malformed JSON gives null here instead of throwing, so the HttpError is still built.
            runCatching { errorJson.decodeFromString<ApiErrorDto>(it) }.getOrNull()
        }
        ApiResult.HttpError(
            code = response.code(),
            message = parsed?.message ?: response.message(),
            errorCode = parsed?.code,
            fieldErrors = parsed?.errors ?: emptyMap(),
        )
    }
} catch (e: IOException) {
    ApiResult.NetworkError(e)
}

private val errorJson = Json { ignoreUnknownKeys = true; isLenient = true }
