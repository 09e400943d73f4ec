package app.crypto

/** The keys of a live room by generation; [current] is the newest one added (0: none yet). */
class KeyRing {
    val byId = HashMap<Int, ByteArray>()
    var current = 0

    fun add(id: Int, key: ByteArray) {
        byId[id] = key
        current = id
    }
}
