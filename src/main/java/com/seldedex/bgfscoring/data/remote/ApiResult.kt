package com.seldedex.bgfscoring.data.remote

/**
 * Typed outcome of an API call; callers branch on the result.
 * HTTP errors carry the message, error code and per-field errors of the error body.
 */
sealed interface ApiResult<out T> {

    data class Success<T>(val body: T) : ApiResult<T>

    data class HttpError(
        val code: Int,
        val message: String?,
        val errorCode: String?,
        val fieldErrors: Map<String, List<String>> = emptyMap(),
    ) : ApiResult<Nothing> {
        val isUnauthorized: Boolean get() = code == 401
        val isForbidden: Boolean get() = code == 403
        /**
         * 5xx, request timeout (408) and too many requests (429) count as retryable; other 4xx
         * codes do not.
         */
        val isRetryable: Boolean get() = code >= 500 || code == 408 || code == 429
    }

    /**
     * Built only from an IOException, where no HTTP status was received.
     */
    data class NetworkError(val cause: Throwable) : ApiResult<Nothing>
}
