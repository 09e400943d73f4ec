// Stands in for the app's server: the relay of the link between a phone and its computer.
package su.garrotec.server

import io.javalin.websocket.WsContext
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/**
 * `/api/link/relay?room=R` (WebSocket, public): joins the two sockets of a room, the phone and its
 * computer, and passes each one's binary messages to the other without reading them. What one side
 * sends before the other has joined waits for it; when one side leaves, the other is closed.
 */
object LinkRelay : Area {
    private class Room {
        val members = mutableListOf<WsContext>()
        val waiting = mutableListOf<ByteArray>()
    }

    private val rooms = ConcurrentHashMap<String, Room>()

    override fun register(server: Server) {
        server.javalin.ws("/api/link/relay") { ws ->
            ws.onConnect { c ->
                val name = c.queryParam("room").orEmpty()
                val room = rooms.computeIfAbsent(name) { Room() }
                synchronized(room) {
                    if (name.isBlank() || room.members.size >= 2) return@onConnect c.closeSession(4000, "room_unavailable")
                    room.members += c
                    c.attribute("room", name)
                    if (room.members.size == 2) room.waiting.apply { forEach { c.send(ByteBuffer.wrap(it)) } }.clear()
                }
            }
            ws.onBinaryMessage { c ->
                val room = c.attribute<String>("room")?.let { rooms[it] } ?: return@onBinaryMessage
                val data = c.data().copyOfRange(c.offset(), c.offset() + c.length())
                synchronized(room) {
                    val other = room.members.firstOrNull { it.sessionId() != c.sessionId() }
                    if (other != null) other.send(ByteBuffer.wrap(data)) else room.waiting += data
                }
            }
            ws.onClose { c -> leave(c) }
            ws.onError { c -> leave(c) }
        }
    }

    private fun leave(c: WsContext) {
        val name = c.attribute<String>("room") ?: return
        val room = rooms[name] ?: return
        synchronized(room) {
            room.members.removeAll { it.sessionId() == c.sessionId() }
            room.members.toList().forEach { runCatching { it.closeSession(1000, "peer_left") } }
            room.members.clear()
            rooms.remove(name)
        }
    }
}
