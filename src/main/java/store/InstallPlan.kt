package store

import lios.AppCapability

/**
 * Pairs a capability mode with the entry; reason and added default to empty.
 */
data class InstallPlan(
    val state: InstallState,
    val entry: StoreEntry,
    val reason: String = "",
    val added: Set<AppCapability> = emptySet(),
)
