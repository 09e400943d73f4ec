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
) {
    /** What installing the entry would do now: the plan's [state]. */
    val action: InstallState get() = state
}
