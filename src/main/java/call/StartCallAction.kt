package call

import app.attachment.CryptoManager
import app.auth.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import su.garrotec.call.CallForegroundService
import su.garrotec.network.GarrotecAPI

/**
 * Периодически опрашивает статус звонка, пока сервис ведёт тот же вызов.
 */
class StartCallAction(
    private val currentId: String,
    private val service: CallForegroundService,
) {
    /**
     * The first status request is sent only after the first 20-second wait.
     */
    suspend fun run(scope: CoroutineScope) {
        val tokens = TokenStore(service.applicationContext)
        val prefs = CryptoManager.getPassphrase(service.applicationContext)
        val api = GarrotecAPI(tokens, prefs, context = service.applicationContext)

        // Опрос каждые 20 секунд, пока корутина активна и вызов не сменился
        while (scope.isActive && service.callId == currentId) {
            delay(20_000)

            // The response is ignored and errors are swallowed. Polling keeps the server aware of
            // the call.
            runCatching {
                api.callStatus()
            }

            // Checked again after the request, because the call may have changed or ended during
            // the delay or the request.
            if (!scope.isActive || service.callId != currentId) return
        }
    }
}
