/*
 * Reports a call's end reason to the server, trying at most twice, and then stops the service's
 * call whatever the outcome.
 */
package call

import app.attachment.CryptoManager
import app.auth.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import su.garrotec.call.CallForegroundService
import su.garrotec.network.GarrotecAPI

class EndCallAction(
    private val callId: String,
    private val endReason: String,
    private val service: CallForegroundService,
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            val tokens = TokenStore(service.applicationContext)
            val prefs = CryptoManager.getPassphrase(service.applicationContext)
            val api = GarrotecAPI(tokens, prefs, context = service.applicationContext)

            // До двух попыток, между ними пауза 350 мс
            for (attempt in 0 until 2) {
                // runCatching turns a thrown error into null, which counts as a failed attempt,
                // like a response without success true.
                val r = runCatching { api.callEnd(callId, endReason) }.getOrNull()
                val ok = r?.optBoolean("success", false) == true
                if (ok) break
                // The pause follows only the first attempt, so no wait comes after the last one.
                if (attempt == 0) delay(350L)
            }
        } catch (_: Exception) {
            // ошибки игнорируются
        } finally {
            // In finally, so the service's call stops even when setup or the requests throw.
            service.stopSelfCall()
        }
    }
}
