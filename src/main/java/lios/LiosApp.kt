package lios

/**
 * An app with its manifest, origin flags, publisher, session type and granted permissions.
 */
data class LiosApp(
    val manifest: LappManifest, val builtin: Boolean, val installed: Boolean, val trusted: Boolean, val publisher: String, val sessionType: PermissionLevel, val granted: Set<AppCapability>
) {
    // Other names the runtime's callers read these by.
    val info: LappManifest get() = manifest
    val owner: String get() = publisher
    val origin: String get() = publisher
    val capabilities: Set<AppCapability> get() = granted
    val level: PermissionLevel get() = sessionType
    /** A builtin app counts as enabled without an installed package. */
    val enabled: Boolean get() = builtin
    val isInstalled: Boolean get() = installed
}
