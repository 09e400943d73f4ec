// Stands in for the app's own server (none can be had): the live socket at <base>/ws, which keeps each user's open
// sockets and pushes events to them (the app reads them in GarrotecViewModelConnectWsClosure1x1.onMessage).
package su.garrotec.server

import io.javalin.websocket.WsContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The open sockets by account (public key). Areas push with [send] (`{"type": ..., ...}` frames), read [isOnline],
 * and may take the frames the app sends (by their "type") with [onFrame]; [onOpen]/[onClose] tell of the first
 * socket of an account opening and its last one closing.
 */
class Hub {
    private val sockets = ConcurrentHashMap<String, MutableSet<WsContext>>()
    private val frameHandlers = ConcurrentHashMap<String, (String, JSONObject) -> Unit>()
    val onOpen: MutableList<(String) -> Unit> = CopyOnWriteArrayList()
    val onClose: MutableList<(String) -> Unit> = CopyOnWriteArrayList()

    /** Sends [event] to every open socket of [pk]; the number it went to. */
    fun send(pk: String, event: JSONObject): Int {
        val open = sockets[pk] ?: return 0
        val text = event.toString()
        var sent = 0
        for (ws in open) {
            if (runCatching { ws.send(text) }.isSuccess) sent++
        }
        return sent
    }

    /** Sends [event] to each of [pks]. */
    fun sendAll(pks: Iterable<String>, event: JSONObject) { pks.forEach { send(it, event) } }

    fun isOnline(pk: String): Boolean = !sockets[pk].isNullOrEmpty()

    /** Handles the app's frames of [type]: the handler gets the sender's key and the frame. */
    fun onFrame(type: String, handler: (String, JSONObject) -> Unit) { frameHandlers[type] = handler }

    internal fun opened(pk: String, ws: WsContext) {
        val set = sockets.computeIfAbsent(pk) { ConcurrentHashMap.newKeySet() }
        val first = set.isEmpty()
        set.add(ws)
        if (first) onOpen.forEach { runCatching { it(pk) } }
    }

    internal fun closed(pk: String, ws: WsContext) {
        val set = sockets[pk] ?: return
        set.remove(ws)
        if (set.isEmpty()) onClose.forEach { runCatching { it(pk) } }
    }

    internal fun received(pk: String, text: String) {
        val frame = runCatching { JSONObject(text) }.getOrNull() ?: return
        frameHandlers[frame.optString("type")]?.invoke(pk, frame)
    }

    /** Closes every socket of [pk] (its sessions were revoked or the account deleted). */
    fun disconnect(pk: String) {
        sockets.remove(pk)?.forEach { runCatching { it.closeSession(4001, "session_revoked") } }
        onClose.forEach { runCatching { it(pk) } }
    }
}
