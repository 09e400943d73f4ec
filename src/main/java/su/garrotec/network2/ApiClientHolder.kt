package su.garrotec.network2

import app.auth.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import su.garrotec.network.GarrotecAPI
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ApiClientHolder(
    private val api: GarrotecAPI,
    tokenStorage: TokenStore,
) {
    val client: SharedFlow<Any?>

    init {
        // The scope built here is not kept.
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Both the holder's client and the scope call use argument values taken as they stand.
        val events = MutableSharedFlow<Any?>(0, 64)
        client = events.asSharedFlow()
    }

    @Volatile
    private var monitor: Thread? = null

    /**
     * While a fallback server is in use, asks the primary's /api/health once a minute and switches
     * back to the primary after a successful answer. Runs on a daemon thread until stopMonitoring.
     */
    @Synchronized
    fun startMonitoring() {
        if (monitor != null) return
        monitor = Thread({
            while (true) {
                try {
                    Thread.sleep(60_000)
                    val primary = api.getServerList().firstOrNull() ?: continue
                    if (api.getCurrentServerIndex() == 0) continue
                    val request = okhttp3.Request.Builder().url("$primary/api/health").get().build()
                    val success = api.client.newCall(request).execute().use { it.isSuccessful }
                    if (success) api.resetToPrimary()
                } catch (_: InterruptedException) {
                    return@Thread
                } catch (_: Exception) {
                }
            }
        }, "garrotec-health-check").apply {
            isDaemon = true
            start()
        }
    }

    @Synchronized
    fun stopMonitoring() {
        monitor?.interrupt()
        monitor = null
    }
}
