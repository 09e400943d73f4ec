/*
 * Connect result that carries a capability grant as its allowing outcome.
 */
package lios

import app.util.ConnectResult

data class Allow(val grant: CapabilityGrant) : ConnectResult()
