/*
 * Holds the bodies of several background jobs, picked by caseId. Each runs on the calling thread,
 * and every case except 0 and 1 blocks it with Thread.sleep. The jobs are a periodic server-info
 * sync, a delayed push-service start, preference reads, key publishing with retries, and a
 * once-a-minute check for switching back to the primary server.
 */
package app.actions

import android.content.Context
import app.attachment.CryptoManager
import app.util.ChatWidgetUpdater
import su.garrotec.GarrotecApplication
import su.garrotec.notification.GarrotecPushService

class BackgroundTask(private val app: GarrotecApplication, private val caseId: Int) : Runnable {
    override fun run() {
        when (caseId) {
            4 -> {
                try {
                    // Waits 30 seconds before the first sync. An interrupt during this wait ends
                    // the task without syncing.
                    Thread.sleep(30_000)
                } catch (_: InterruptedException) {
                    return
                }
                while (true) {
                    // The result is taken as hours until the next sync, and a failure falls back
                    // to 24. It is raised to at least 1, so 0 or a negative value still waits
                    // 3,600,000 ms.
                    val hours = try {
                        app.syncServerInfo()
                    } catch (_: Exception) {
                        24
                    }
                    try {
                        Thread.sleep(hours.coerceAtLeast(1) * 3_600_000L)
                    } catch (_: InterruptedException) {
                        break
                    }
                }
            }
            3 -> {
                try {
                    Thread.sleep(900)
                    val token = app.serverStore.getAccessToken()
                    val loggedIn = token != null && !token.isBlank()
                    // Starts push only with a non-blank token and a non-blank stored public key.
                    // Any exception, including an interrupt during the 900 ms wait, is ignored.
                    val missingKey = app.serverStore.getPublicKey().isNullOrBlank()
                    if (loggedIn && !missingKey) {
                        GarrotecPushService.createChannels(app)
                        GarrotecPushService.start(app)
                    }
                } catch (_: Exception) {
                }
            }
            0 -> {
                try {
                    ChatWidgetUpdater.getWidgetPrefs(app)
                } catch (_: Throwable) {
                }
            }
            1 -> {
                try {
                    // Reading .all loads both preference files, and the results are discarded.
                    app.getSharedPreferences("garrotec_chat_appearance", Context.MODE_PRIVATE).all
                    app.getSharedPreferences("garrotec_chat_emoji", Context.MODE_PRIVATE).all
                } catch (_: Throwable) {
                }
            }
            2 -> {
                // Makes up to six tries, with 800 ms before the first and 2500 ms before each
                // later one, 13,300 ms in all. A missing token or key, an exception, or a response
                // without success true moves on to the next try.
                for (attempt in 1..6) {
                    val delayMs = if (attempt == 1) 800L else 2500L
                    try {
                        Thread.sleep(delayMs)
                        val token = app.serverStore.getAccessToken()
                        if (token.isNullOrBlank()) continue
                        val pub = CryptoManager.instance.getIdentityPublicKey(app)
                        if (pub.isNullOrBlank()) continue
                        val response = app.garrotecApi.publishCryptoKey(pub)
                        if (response.optBoolean("success")) return
                    } catch (_: Exception) {
                    }
                }
            }
            else -> {
                while (true) {
                    try {
                        Thread.sleep(60_000)
                        // Skips the probe when no server is listed or index 0 is current.
                        // Otherwise a successful health GET on the first server calls
                        // resetToPrimary. Only an interrupt ends the loop.
                        val primary = app.garrotecApi.getServerList().firstOrNull() ?: continue
                        if (app.garrotecApi.getCurrentServerIndex() == 0) continue
                        val request = okhttp3.Request.Builder().url("$primary/api/health").get().build()
                        var success = false
                        app.garrotecApi.client.newCall(request).execute().use { response ->
                            success = response.isSuccessful
                        }
                        if (success) app.garrotecApi.resetToPrimary()
                    } catch (_: InterruptedException) {
                        return
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }
}
