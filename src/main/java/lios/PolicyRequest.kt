/*
 * Bundles app, publisher, session, declared names, requested capability, chat flag and host
 * handler.
 */
package lios

import host.HostHandler

data class PolicyRequest(val appId: String, val publisher: String, val sessionId: String, val declared: Collection<String>, val capabilityId: String, val inChat: Boolean, val onHost: HostHandler)
