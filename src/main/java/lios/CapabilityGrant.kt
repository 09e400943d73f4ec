package lios

/**
 * A grant of [capability] to [appId] from [publisher], within [scope].
 */
data class CapabilityGrant(
    val capability: AppCapability,
    val appId: String,
    val publisher: String,
    val scope: PermissionScope,
    val sessionId: String = "",
    var expiresAt: Long = 0,
    var usesLeft: Int = -1,
)
