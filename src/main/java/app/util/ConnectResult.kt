package app.util

/** The answer to a capability request: [Allow] with the grant, or [Deny] with a reason. */
abstract class ConnectResult
