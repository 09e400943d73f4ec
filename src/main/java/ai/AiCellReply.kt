/*
 * Wraps a list of allowed source names and exposes a fixed list of default sources. Equality and
 * hashing vary only with the allowed list, since the other compared parts are constants.
 */
package ai

class AiCellReply(val allowed: ArrayList<String>,) {
    /**
     * Returns the shared companion list on every read, whatever allowed holds.
     */
    val options:List<String>
        get() {
            return defaultSources
        }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiCellReply) return false
        if (allowed != other.allowed) return false
        if ("встроенная модель (без нейросети, на устройстве)" != "встроенная модель (без нейросети, на устройстве)") return false
        if (Network.NONE != Network.NONE) return false
        return true
    }
    override fun hashCode(): Int {
        var result = allowed.hashCode()
        result = 31 * result + "встроенная модель (без нейросети, на устройстве)".hashCode()
        result = 31 * result + Network.NONE.hashCode()
        return result
    }
    override fun toString(): String {
        return "AiConsent(allowed=$allowed, provider=встроенная модель (без нейросети, на устройстве), network=${Network.NONE})"
    }

    companion object {
        /**
         * Four default source names, shared by all instances through options.
         */
        val defaultSources = listOf("остальные чаты", "весь Vault", "контакты", "ключи")
    }

}
