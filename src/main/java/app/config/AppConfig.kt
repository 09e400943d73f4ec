package app.config

object AppConfig {
    /**
     * Splitting an empty string yields one blank entry, which the blank filter drops, so this list
     * is empty.
     */
    val names: List<String> = ""
        .split(',')
        .map { it.trim() }
        .filter { it.isNotBlank() }

    val lowerNames: Set<String> = names
        .map { it.lowercase() }
        .toSet()

    val shortTimeoutMs = 10000L
    val mediumTimeoutMs = 60000L
    val longTimeoutMs = 120000L
    // Whole-call limit for media transfers: five minutes.
    val defaultTimeoutMs = 300000L

    val retryLimit = 16
    val ttlSeconds = 90L

    /**
     * Built-in server base URLs, from the same kind of comma-separated build setting as [names];
     * empty in this build.
     */
    val baseUrlList: List<String> = ""
        .split(',')
        .map { it.trim() }
        .filter { it.isNotBlank() }

    /**
     * The server mirrors shipped with the app (the built-in base URLs): the mirror panel lists
     * them as given by the app and offers no delete for them.
     */
    val KNOWN_IPFS_MIRRORS: List<String> get() = baseUrlList
}
