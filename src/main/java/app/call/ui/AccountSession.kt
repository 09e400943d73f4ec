package app.call.ui

/**
 * Flag current marks the session this client is using; lastUsedAt is a Long timestamp.
 */
data class AccountSession(
    val id: String,
    val name: String,
    val platform: String,
    val appVersion: String,
    val lastUsedAt: Long,
    val current: Boolean,
) {
    val isCurrent: Boolean get() = current

    val lastActiveAt: Long get() = lastUsedAt

    /** The app version the session signed in with, shown beside the platform. */
    val details: String get() = appVersion
}
