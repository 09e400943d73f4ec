/*
 * Wraps a public key and text as JSON and reads them back; decoding returns null for a null
 * payload, bad JSON or missing fields.
 */
package app.util

import app.sync.SyncEntry
import org.json.JSONObject

object MessageJsonCodec {
fun encodeMessage(pk: String, text: String): String =
    JSONObject().put("pk", pk).put("text", text).toString()

fun decodeMessage(e: SyncEntry): Pair<String, String>? = runCatching {
    val obj = JSONObject(e.payload!!)
    obj.getString("pk") to obj.getString("text")
}.getOrNull()
}
