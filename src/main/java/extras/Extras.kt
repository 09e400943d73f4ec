package extras

import app.animation.BasePlayer

/** Mutable copy of the extras held by a [BasePlayer]. */
class Extras constructor(initialExtras: BasePlayer) : BasePlayer(1) {
    init {
        // Copies entries at construction; later changes to initialExtras are not seen here.
        value.putAll(initialExtras.value)
    }

    /**
     * Writes only to this copy, never to the source player.
     */
    fun put2(key: ExtrasKey, value: Any?) {
        this.value.put(key, value)
    }

    fun get2(key: ExtrasKey): Any? {
        return value.get(key)
    }
}
