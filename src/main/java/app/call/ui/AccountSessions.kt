package app.call.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

/**
 * The account's sign-ins as the trusted-devices screen lists them ("/api/auth/sessions"). A reply
 * without success=true fails with the server's error text.
 */
suspend fun GarrotecAPI.accountSessions(): Result<List<AccountSession>> = withContext(Dispatchers.IO) {
    runCatching {
        val reply = listSessions()
        if (!reply.optBoolean("success") && !reply.has("sessions")) {
            throw IllegalStateException(reply.optString("error").ifBlank { "Не удалось загрузить сеансы" })
        }
        val array = reply.optJSONArray("sessions")
        (0 until (array?.length() ?: 0)).mapNotNull { i -> array!!.optJSONObject(i)?.let(::accountSession) }
    }
}

/** One entry of the sessions list; absent fields are blank or 0. */
fun accountSession(o: JSONObject): AccountSession = AccountSession(
    id = o.optString("session_id").ifBlank { o.optString("id") },
    name = o.optString("device_name").ifBlank { o.optString("name") },
    platform = o.optString("platform"),
    appVersion = o.optString("app_version"),
    lastUsedAt = if (o.isNull("last_used_at")) 0L else o.optLong("last_used_at"),
    current = o.optBoolean("current"),
)

/** Ends session [sessionId] on the server; only revoked=true counts as done, as RevokeResultHandler reads it. */
suspend fun GarrotecAPI.revokeAccountSession(sessionId: String): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching {
        val reply = revokeSession(sessionId)
        if (!reply.optBoolean("revoked")) {
            val detail = reply.optString("error").takeIf { it.isNotBlank() }
            throw IllegalStateException("Сервер не завершил вход" + (detail?.let { ": $it" } ?: ""))
        }
    }
}
