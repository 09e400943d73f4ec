package lios

/**
 * A snapshot of vault health.
 */
data class VaultStatus(
    val keyWorks: Boolean,
    val prefsWork: Boolean,
    /** Number of entries in the vault. */
    val files: Int,
    /** Entries that could not be read. */
    val unreadable: ArrayList<String>,
)
