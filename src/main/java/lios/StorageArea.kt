package lios

/**
 * The areas of an app's file tree, by path prefix: its package files (read-only), its data, its
 * cache and its log.
 */
enum class StorageArea(val prefix: String, val writable: Boolean) {
    APP("app/", false),
    DATA("data/", true),
    CACHE("cache/", true),
    LOG("log/", true),
    ;

    companion object {
        val sections: List<StorageArea> = entries
    }
}
