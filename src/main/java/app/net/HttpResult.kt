package app.net

import org.json.JSONObject

/** The outcome of a request to the app's server, as the screens tell it to the user. */
sealed class HttpResult<out T> {
    data class Success<T>(val value: T) : HttpResult<T>()

    /** Why a request failed. */
    sealed class Error : HttpResult<Nothing>() {
        /** The session is no longer valid (401/403, invalid token). */
        object Unauthorized : Error()
        /** Too many requests (429). */
        object RateLimited : Error()
        /** The server answered with an error; [code] is its HTTP status or error code. */
        data class ServerError(val code: String) : Error()
        /** No server answered. */
        object NoConnection : Error()
        /** The request failed in another way. */
        object UnknownError : Error()
    }

    companion object {
        /**
         * The error of a GarrotecAPI answer, or null when it reports success. GarrotecAPI answers
         * `{"success":false,"error":"Error"}` when no server could be reached.
         */
        fun errorOf(json: JSONObject?): Error? {
            if (json == null) return Error.NoConnection
            if (json.optBoolean("success")) return null
            val error = json.optString("error").lowercase()
            val code = json.optString("code").ifBlank { json.optString("status") }
            return when {
                error == "error" || error.isBlank() && code.isBlank() -> Error.NoConnection
                code == "401" || code == "403" || "unauthorized" in error || "token" in error || "session" in error -> Error.Unauthorized
                code == "429" || "rate" in error || "too_many" in error || "too many" in error -> Error.RateLimited
                else -> Error.ServerError(code.ifBlank { error })
            }
        }
    }
}
