/*
 * Runs the startup auto-login. It reads the stored public key and authenticates within a time
 * budget, retrying once on a transient failure. On success it moves the model into a logged-in
 * state on the main thread and starts its services. On failure it enters an offline session or
 * shows a logged-out status, then probes whether the server is reachable.
 */
package su.garrotec.viewmodel

import app.attachment.CryptoManager
import kotlinx.coroutines.delay
import app.garrotec.IdentityManager
import org.json.JSONObject

internal class GarrotecViewModelAutoLoginClosure(
    private val model: GarrotecViewModel,
    private val resumingOffline: Boolean,
) : suspend () -> Unit {

    override suspend fun invoke() {
        with(model) {
            val token = tokens.getPublicKey()
            // With no stored key, the checking state ends and no network call is made.
            if (token.isNullOrEmpty()) {
                main { setCheckingLogin(false) }
                return
            }

            val startedAt = System.currentTimeMillis()
            // A null result from authWithinBudget, meaning the budget ran out, becomes a failure
            // with error "startup_timeout".
            var result = authWithinBudget(STARTUP_AUTH_BUDGET_MS) { autoLoginAttempt(token) }
                ?: JSONObject().put("success", false).put("error", "startup_timeout")
            val elapsed = System.currentTimeMillis() - startedAt

            // One retry on a transient failure while at least half of the startup budget is left.
            if (!result.optBoolean("success") && isTransientAuthFailure(result) &&
                elapsed < STARTUP_AUTH_BUDGET_MS / 2
            ) {
                delay(650)
                // Elapsed time is measured before the 650 ms pause, so the retry gets the
                // remaining budget and the pause is added on top.
                result = authWithinBudget(STARTUP_AUTH_BUDGET_MS - elapsed) { autoLoginAttempt(token) }
                    ?: JSONObject().put("success", false).put("error", "startup_timeout")
            }

            // If fetching the session token throws or returns empty, the previous sessionToken is
            // kept.
            if (result.optBoolean("success")) {
                (try { api.getSessionToken() } catch (e: Exception) { null })
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { sessionToken = it }
                // Login flags and the username are set before the connection and background
                // services start.
                main {
                    setServerStatus(true)
                    setCheckingLogin(false)
                    setPublicKey(token)
                    setUsername(tokens.getUsername().orEmpty())
                    setLoggedIn(true)
                    connectWs()
                    startChannelNotifications()
                    startImapIfNeeded()
                    startMeshIfNeeded()
                    ensureE2eeIdentity()
                    restorePersistedChatMessages()
                    // Friends, and for a non-mesh channel with an open chat also messages, are
                    // reloaded only when resuming offline in the foreground.
                    if (resumingOffline && appInForeground) {
                        loadFriends()
                        startFriendsPolling()
                        if (messageChannel != "mesh" && !currentChatId.isNullOrBlank()) {
                            loadMessages()
                            startChatPolling()
                        }
                    }
                }
                return
            }

            safeAuthFailureCode(result)
            main {
                // A local identity key, or being the only account, is enough to enter an offline
                // session with the stored token.
                when {
                    CryptoManager.instance.hasIdentityKey(appCtx) ->
                        enterOfflineSession(token, false)
                    IdentityManager.isOnlyAccount(appCtx) ->
                        enterOfflineSession(token, false)
                    else -> {
                        setServerStatus(false)
                        setCheckingLogin(false)
                    }
                }
            }

            // This probe runs after every failed login. A null or failed probe leaves the server
            // status set above.
            val reachable = authWithinBudget(STARTUP_REACH_BUDGET_MS) { api.checkConnection() }
            if (reachable?.optBoolean("success") == true) {
                main {
                    setServerStatus(true)
                    setToast("Сервер доступен. Для синхронизации нужен повторный вход.")
                }
            }
        }
    }
}
