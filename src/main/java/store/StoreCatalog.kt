package store

/**
 * Каталог Магазина: перечень приложений и отозванных версий. [signer] — отпечаток ключа подписи.
 */
data class StoreCatalog(
    val sequence: Long,
    val generatedAt: Long,
    val entries: ArrayList<StoreEntry>,
    val signer: String,
    val revoked: ArrayList<Revocation>,
) {
    companion object {
        /**
         * Lowercase file names of at most 86 characters ending in ".lapp", with no slashes, so a
         * name cannot leave its directory.
         */
        val entryFilePattern: Regex = Regex("^[a-z0-9][a-z0-9._-]{0,80}\\.lapp$")
        val sha256Pattern: Regex = Regex("^[0-9a-f]{64}$")
        val idPattern: Regex = Regex("^[a-z][a-z0-9_.-]{2,63}$")
    }
}
