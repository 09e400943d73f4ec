package lios

/** A pending capability request. */
data class Pending(val id: Int, val capability: AppCapability, val argument: String)
