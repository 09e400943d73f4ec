package app.diagnostics

/** Device identity status with trusted and revoked counts. */
data class DeviceSummary(
    val identity: Boolean,
    val trusted: Int,
    val revoked: Int,
    val protection: String = "Android Keystore"
)
