package store

import lios.AppCapability

/**
 * An installed app with an update in the catalog: the [entry], the version installed now, the
 * capabilities the update adds and whether its security version went up.
 */
data class PendingUpdate(
    val entry: StoreEntry,
    val installedVersion: String,
    val added: Set<AppCapability>,
    val securityUpdate: Boolean,
)

/** A patch: the update raises the security version (the store shows it as «заплатка»). */
val PendingUpdate.isPatch: Boolean get() = securityUpdate

/** The capabilities the update adds, as the store's update list names them. */
val PendingUpdate.newPermissions: Set<AppCapability> get() = added
