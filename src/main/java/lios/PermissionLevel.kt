package lios

/**
 * How long an app's stored data lives (the manifest's "session" key): only for one run, for the
 * runtime's life, or persisted on the device.
 */
enum class PermissionLevel(val id: String) {
    EPHEMERAL("ephemeral"),
    SESSION("session"),
    PERSISTENT("persistent"),
}
