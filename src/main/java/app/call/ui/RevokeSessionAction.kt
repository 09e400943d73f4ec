package app.call.ui

import app.link.AppState
import app.link.ConnectionState
import app.link.LinkManager
import org.json.JSONArray
import app.crypto.CryptoUtils
import org.json.JSONObject
import app.device.trust.MessageModel
import app.device.trust.DeviceRecord as RevocationRecord

/** Revokes a trusted device and, if it is the peer of the live link, notifies it. */
class RevokeSessionAction(
    private val device: MessageModel,
) {
    suspend operator fun invoke() {
        val context = AppState.appContext
        val hwid = device.id()
        // Returns early unless the device is trusted, so nothing is persisted, signed or sent for
        // an unknown id.
        if (!AppState.trustStore.revoke(hwid)) return

        AppState.persistTrusted()

        // Signed revocation: format marker, device id, timestamp and the issuer's key, newline-joined.
        val issuer = AppState.identity
        val ts = System.currentTimeMillis()
        // Newline-joined fields; an id containing a newline would shift the field boundaries of
        // the signed bytes.
        val payload = listOf(
            "garrotec-device-revoke/1",
            hwid,
            ts.toString(),
            CryptoUtils.encode(issuer.publicKey()),
        ).joinToString("\n").toByteArray()
        val record = RevocationRecord(hwid, ts, issuer.publicKey(), issuer.sign(payload))
        // The revoked device is the current link peer: send the record on a background thread.
        if (LinkManager.pairedDesk?.id() == hwid) {
            val linkPhase = LinkManager.state.value.phase
            if (linkPhase != ConnectionState.CLOSED && linkPhase != ConnectionState.IDLE) {
                Thread({
                    LinkManager.sendJsonToActive(JSONObject().put("kind", "revoke").put("revoke", JSONArray().put(record.toJson())))
                }, "garrotec-link-revoke").start()
            }
        }
    }
}
