/*
 * Adds the stored access token to each protected API call and, when the server answers 401,
 * decides whether to give up, pass the response through, or refresh the session once and replay
 * the request. intercept drives everything: it filters public paths, attaches the bearer, then on
 * a 401 serialises refresh attempts behind a mutex and calls refreshSession, which builds the
 * refresh POST and hands it to performRefresh for parsing. A shared back-off deadline,
 * retryAfterMillis, stops repeated refresh calls after a transient failure. TokenStore is the
 * single place tokens are read, rotated and cleared.
 */
package app.auth

import android.os.SystemClock
import config.ServerConfig
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.EmptyCoroutineContext

/**
 * OkHttp interceptor that:
 * 1. Adds the stored bearer token to server-protected requests.
 * 2. On 401 with expired token: attempts silent refresh once (max 1 retry).
 * 3. On rejected refresh or second 401: signals auth-lost, does NOT loop;
 *    a transient refresh failure is answered with a local 503.
 */
class AuthInterceptor(
    val tokens: TokenStore,
    val baseUrlProvider: ServerConfig,
    val onAuthLost: () -> Unit
) : Interceptor {

    /**
     * Companion members are shared by every AuthInterceptor instance, so the refresh lock and the
     * auth-lost flag are process-wide.
     */
    companion object {
        val mutex = Mutex()
        val authLostNotified = AtomicBoolean(false)
        /**
         * Builds a 401 locally with no network call; its JSON code auth_required_local marks it as
         * produced by this interceptor.
         */
        fun unauthorizedResponse(request: Request): Response =
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(401)
                .message("Authentication required")
                .body("""{"success":false,"error":"authentication required","code":"auth_required_local"}"""
                    .toResponseBody("application/json".toMediaType()))
                .build()
    }

    val retryPassFlag = ThreadLocal<Boolean>()
    val rejectedWithoutToken = AtomicBoolean(false)

    // Earliest uptime at which another refresh attempt is worthwhile; 0 means no back-off.
    var retryAfterMillis = 0L

    // Refresh errors that mean the session is gone for good.
    val refreshErrorCodes = setOf(
        "missing_refresh", "invalid_refresh", "refresh_expired",
        "refresh_reuse_detected", "user_gone", "account_deletion_pending"
    )

    /**
     * Returns REJECTED without touching the network when no refresh token is stored, since there
     * is nothing to send.
     */
    fun refreshSession(chain: Interceptor.Chain): RefreshResult {
        val refreshToken = tokens.getRefreshToken() ?: return RefreshResult.REJECTED

        val body = JSONObject().put("refresh_token", refreshToken)
            .toString()
            .toRequestBody("application/json".toMediaType())
        val url = baseUrlProvider.baseUrl.trimEnd('/') + "/api/auth/refresh"
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        return try {
            // The refresh request goes through chain.proceed, so it continues down the chain after
            // this interceptor instead of re-entering intercept.
            performRefresh(request, chain)
        } catch (e: Exception) {
            // Transport failure: keep the refresh token and back off.
            retryAfterMillis = SystemClock.elapsedRealtime() + 5_000
            RefreshResult.RETRY_LATER
        }
    }

    fun performRefresh(
        request: Request,
        chain: Interceptor.Chain
    ): RefreshResult {
        // use closes the refresh response on every return path, including the early returns below.
        chain.proceed(request).use { resp ->
            if (!resp.isSuccessful) {
                // A missing, non-JSON or oversized error body yields an empty code, which is never
                // in refreshErrorCodes and so counts as transient; peekBody reads at most 4096
                // bytes.
                val error = runCatching {
                    JSONObject(resp.peekBody(4096L).string()).optString("error")
                }.getOrDefault("")
                return if (error in refreshErrorCodes) {
                    RefreshResult.REJECTED
                } else {
                    // Rate limiting waits longer: a 429 at uptime 100_000 ms sets the deadline to
                    // 160_000 ms, while any other non-terminal failure waits 5 s.
                    val delay = if (resp.code == 429) 60_000L else 5_000L
                    retryAfterMillis = SystemClock.elapsedRealtime() + delay
                    RefreshResult.RETRY_LATER
                }
            }
            val text = resp.body?.string().orEmpty()
            val json = try { JSONObject(text) } catch (_: Exception) { null }
                ?: run {
                    retryAfterMillis = SystemClock.elapsedRealtime() + 5_000
                    return RefreshResult.RETRY_LATER
                }
            // A 2xx response can still report failure in its body; the same
            // terminal-versus-transient split applies.
            if (!json.optBoolean("success")) {
                return if (json.optString("error") in refreshErrorCodes) {
                    RefreshResult.REJECTED
                } else {
                    retryAfterMillis = SystemClock.elapsedRealtime() + 5_000
                    RefreshResult.RETRY_LATER
                }
            }
            val newAccess = json.optString("access_token")
            val newRefresh = json.optString("refresh_token")
            // Expiry fields default to 0 when the server omits them; they are stored as given.
            val accessExp = json.optLong("access_expires_at", 0L)
            val refreshExp = json.optLong("refresh_expires_at", 0L)
            // Both tokens are required, so a partial answer leaves the stored pair untouched and
            // backs off.
            if (newAccess.isEmpty() || newRefresh.isEmpty()) {
                retryAfterMillis = SystemClock.elapsedRealtime() + 5_000
                return RefreshResult.RETRY_LATER
            }
            // Tokens are persisted before the back-off is cleared, so a waiting request that sees
            // the cleared deadline also sees the new tokens.
            tokens.saveTokens(newAccess, newRefresh, accessExp, refreshExp)
            retryAfterMillis = 0L
            return RefreshResult.SUCCESS
        }
    }

    /**
     * compareAndSet makes onAuthLost fire at most once until a request with a valid token resets
     * the flag in intercept.
     */
    fun notifyAuthLost() {
        if (authLostNotified.compareAndSet(false, true)) {
            onAuthLost()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val rawPath = request.url.encodedPath
        // Everything from the first /api/ onward is matched, so /v1/api/auth/login becomes
        // /api/auth/login; paths without /api/ are compared whole.
        val apiPath = rawPath.indexOf("/api/").let { index ->
            if (index >= 0) rawPath.substring(index) else rawPath
        }
        val publicPaths = setOf(
            "/api/status",
            "/api/ping",
            "/api/server_info",
            "/api/auth/register",
            "/api/auth/login",
            "/api/auth/register_v2",
            "/api/auth/login_v2",
            "/api/auth/challenge",
            "/api/auth/refresh",
            "/api/crypto/restore",
            "/api/auth/login_passkey",
            "/api/auth/recovery/restore",
            "/api/auth/approval/request",
            "/api/auth/approval/status",
            "/api/link/relay",
            "/api/register",
            "/api/login",
            "/api/session"
        )
        val isPublic = apiPath in publicPaths
        if (isPublic) return chain.proceed(request)
        if (!request.header("Authorization").isNullOrBlank()) {
            // Callers that set their own bearer are passed through untouched.
            return chain.proceed(request)
        }
        val accessToken = tokens.getAccessToken()
        // Blank counts as missing, so an empty stored string is treated like no token.
        if (accessToken.isNullOrBlank()) {
            // No token: answer locally without signalling auth loss.
            rejectedWithoutToken.compareAndSet(false, true)
            return unauthorizedResponse(request)
        }
        // A usable token means the session is live again, so a later loss may notify once more.
        rejectedWithoutToken.set(false)
        authLostNotified.set(false)

        val authenticatedRequest = if (accessToken.isEmpty()) request else request.newBuilder()
            .header("Authorization", "Bearer $accessToken")
            .build()
        val response = chain.proceed(authenticatedRequest)
        if (response.code != 401) return response

        // Already retried once this request chain — surface to caller, no silent second refresh
        if (retryPassFlag.get() == true) {
            tokens.clearTokens()
            notifyAuthLost()
            return response
        }

        // peekBody leaves the body unread so the original response can still be returned to the
        // caller below.
        val body = response.peekBody(4096L).string()
        // Protected endpoints are inspected for a code field, whereas refresh replies are
        // inspected for an error field.
        val errCode = try { JSONObject(body).optString("code", "") } catch (_: Exception) { "" }

        // A rejected request signature is not a token problem; pass the response through.
        if (errCode == "invalid_signature") {
            return response
        }

        val noRefreshToken = tokens.getRefreshToken().isNullOrBlank()
        // Only gives up early when no refresh token exists; for example, a 401 with code forbidden
        // and no refresh token clears storage, while the same 401 with a refresh token goes on to
        // refresh.
        if (errCode != "token_expired" && errCode != "invalid_token" && noRefreshToken) {
            tokens.clearTokens()
            notifyAuthLost()
            return response
        }

        // This 401 is discarded on the refresh path, so it is closed before the replay is sent.
        response.close()

        // Attempt a silent refresh and replay once; transient failures keep
        // the stored refresh token.
        val refreshed = tokens.getRefreshToken()
        // runBlocking holds the calling OkHttp thread until the shared mutex is free, so at most
        // one refresh runs at a time across all instances.
        return when (runBlocking(EmptyCoroutineContext) {
            mutex.withLock {
                when {
                    // Another request rotated the tokens while this one waited for the lock.
                    tokens.getAccessToken() != accessToken && tokens.getRefreshToken() != refreshed ->
                        RefreshResult.SUCCESS
                    // Still backing off after a failed attempt.
                    SystemClock.elapsedRealtime() < retryAfterMillis -> RefreshResult.RETRY_LATER
                    else -> refreshSession(chain)
                }
            }
        }) {
            // The replayed response is returned as is, even if it is another 401, so each call
            // triggers at most one refresh.
            RefreshResult.SUCCESS -> {
            // The token can be cleared by another caller between the refresh and this read; that
            // case is reported as auth loss.
            val newToken = tokens.getAccessToken() ?: run {
                notifyAuthLost()
                return unauthorizedResponse(request)
            }
            val retryRequest = request.newBuilder()
                .header("Authorization", "Bearer $newToken")
                .build()
            chain.proceed(retryRequest)
            }
            RefreshResult.REJECTED -> {
            tokens.clearTokens()
            notifyAuthLost()
            return unauthorizedResponse(request)
            }
            // Tokens are kept on this path, so a later request can refresh once the back-off
            // deadline passes.
            RefreshResult.RETRY_LATER -> {
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(503)
                .message("Session refresh temporarily unavailable")
                .body("""{"success":false,"error":"refresh_temporarily_unavailable"}"""
                    .toResponseBody("application/json".toMediaType()))
                .build()
            }
        }
    }
}
