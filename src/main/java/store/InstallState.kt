package store

/** What the store would do with a catalog entry on this device. */
enum class InstallState {
    /** Not installed: it can be installed. */
    INSTALL,
    /** A newer version or security version is in the catalog. */
    UPDATE,
    /** The installed version is the latest. */
    CURRENT,
    /** It cannot be installed here; the plan's reason says why. */
    REFUSED,
}
