package pelvivel

/**
 * A LinkedHashMap that keeps at most maxSize entries, dropping the eldest (with accessOrder, the
 * least recently used) on insert. kind tells apart the caches that share this class.
 */
class LruMap<K, V>(
    val maxSize: Int,
    loadFactor: Float,
    accessOrder: Boolean,
    val kind: Int = 0,
) : LinkedHashMap<K, V>(maxSize, loadFactor, accessOrder) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
