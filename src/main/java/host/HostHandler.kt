package host

import app.util.ConnectResult
import lios.PolicyRequest

/**
 * The host side of a capability check: answers a [PolicyRequest] that policy leaves to the host
 * (the user's consent) with Allow and the grant, or Deny and a reason.
 */
fun interface HostHandler {
    fun decide(request: PolicyRequest): ConnectResult
}
