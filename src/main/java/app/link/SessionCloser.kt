package app.link

import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * The background job of a link session: pings the computer every 5 seconds and ends the session
 * once nothing has been read from it for 30 seconds (the LinkTiming values).
 */
class SessionCloser : Subroutine<Unit> {
    override suspend fun run() {
        while (true) {
            delay(5_000L)
            val link = LinkManager.activeLink ?: continue
            val now = System.currentTimeMillis()
            if (now - link.lastReadTime > 30_000L) {
                LinkManager.closeSession("Компьютер не отвечает")
                return
            }
            if (now - link.lastWriteTime >= 5_000L) {
                LinkManager.sendJsonToActive(JSONObject().put("kind", "ping"))
            }
        }
    }
}
