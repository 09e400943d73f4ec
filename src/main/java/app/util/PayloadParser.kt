/*
 * Turns JSON text into a NetEnvelope only if it passes size, version and field-pattern checks. A
 * missing required key, malformed JSON or any other throw becomes null through the catch.
 */
package app.util

import lios.NetEnvelope
import org.json.JSONObject

object PayloadParser {
    /** Разбирает конверт протокола; текст, не прошедший проверки, даёт null. */
    fun parsePayload(text: String): NetEnvelope? = try {
        // Texts over 20000 characters, or not starting with a brace, are rejected before any
        // parsing.
        if (text.length > 20_000 || !text.startsWith("{")) null
        else {
            val value = JSONObject(text)
            // optInt yields 0 when "lios" is absent, so a missing version is rejected.
            if (value.optInt("lios") != 1) null
            else NetEnvelope(
                app = value.getString("app"),
                sid = value.getString("s"),
                n = value.getLong("n"),
                kind = value.getString("k"),
                data = value.optString("d"),
            ).takeIf { envelope ->
                val data = envelope.data
                // n must be at least 1 and d at most 8192 characters. An absent d passes as an
                // empty string.
                envelope.app.matches(NetEnvelope.APP_ID_PATTERN) &&
                    envelope.sid.matches(NetEnvelope.SESSION_ID_PATTERN) &&
                    envelope.kind in NetEnvelope.KINDS && envelope.n >= 1 &&
                    data.length <= 8_192
            }
        }
    } catch (_: Throwable) { null }
}
