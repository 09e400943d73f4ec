/*
 * An immutable snapshot, compared by value so that repeated network states are skipped.
 */
package su.garrotec.network

public data class DefaultNetworkState(
    val available: Boolean,
    val isVpn: Boolean,
    val validated: Boolean,
    val networkHandle: Long,
)
