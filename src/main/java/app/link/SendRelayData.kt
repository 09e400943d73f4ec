/*
 * Forwards a relay payload to the active peer as a lios_net_in message with the peer key, data and
 * relay address.
 */
package app.link

import org.json.JSONObject

class SendRelayData(
    private val peerKey: String,
    private val payload: String,
    private val relayAddress: String,
) : Subroutine<Unit> {
    override suspend fun run() {
        LinkManager.sendJsonToActive(
            JSONObject()
                .put("kind", "lios_net_in")
                .put("pk", peerKey)
                .put("data", payload)
                .put("relay", relayAddress),
        )
    }
}
