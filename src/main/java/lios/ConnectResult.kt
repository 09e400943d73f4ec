package lios

/** The answer to a capability request: [Allow] with the grant, or [Deny] with a reason. */
sealed class ConnectResult
