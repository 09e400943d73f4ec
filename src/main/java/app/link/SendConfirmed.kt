/*
 * Tells the peer the code is confirmed, then confirms pairing locally.
 */
package app.link

import org.json.JSONObject

class SendConfirmed : Subroutine<Unit> {
    override suspend fun run() {
        LinkManager.sendJsonToActive(JSONObject().put("kind", "confirmed"))
        LinkManager.confirmPairing()
    }
}
