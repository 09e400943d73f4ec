package lios

/** How long a capability grant lasts: for one use, for the session, or until revoked. */
enum class PermissionScope {
    ONCE,
    SESSION,
    ALWAYS,
}
