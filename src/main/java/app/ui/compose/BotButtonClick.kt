package app.ui.compose

import org.json.JSONObject

/** The header line of a bot button press sent back as a message: "GARROTEC_BUTTON_CLICK_V1\n{json}". */
const val BOT_BUTTON_CLICK_HEADER = "GARROTEC_BUTTON_CLICK_V1"

/**
 * The button data of a bot button press, or null when [callback] is not one (no header line, or
 * the rest is not a JSON object).
 */
fun parseButtonClick(callback: String): JSONObject? {
    val text = callback.trimStart()
    if (!text.startsWith(BOT_BUTTON_CLICK_HEADER)) return null
    val body = text.removePrefix(BOT_BUTTON_CLICK_HEADER).trim()
    if (body.isEmpty()) return null
    return runCatching { JSONObject(body) }.getOrNull()
}
