package lios

/**
 * An app with its manifest, origin flags, publisher, session type and granted permissions.
 */
data class LiosApp(
    val manifest: LappManifest, val builtin: Boolean, val installed: Boolean, val trusted: Boolean, val publisher: String, val sessionType: PermissionLevel, val granted: Set<String>
)
