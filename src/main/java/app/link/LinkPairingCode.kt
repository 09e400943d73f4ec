@file:JvmName("LinkPairingCode")
package app.link

import java.util.Base64
import org.json.JSONObject

/**
 * The pairing code that Garrotec Link shows on the computer, as its QR holds it (or as it is typed
 * by hand): [LinkPairing.pairingLabel], a colon, and a JSON object with the computer's addresses
 * ("hosts"), its "port", the shared key ("key", Base64), its "name" and the protocol version ("v").
 * Null for any other text. Guess: the layout of the code.
 */
fun parseLinkPairing(text: String): LinkPairing? = runCatching {
    val code = text.trim()
    if (!code.startsWith(LinkPairing.pairingLabel + ":")) return null
    val json = JSONObject(code.substringAfter(':'))
    val hosts = json.getJSONArray("hosts").let { list -> ArrayList((0 until list.length()).map { list.getString(it) }) }
    LinkPairing(hosts, json.getInt("port"), Base64.getDecoder().decode(json.getString("key")), json.optString("name", "Компьютер"), json.optInt("v", 3))
}.getOrNull()
