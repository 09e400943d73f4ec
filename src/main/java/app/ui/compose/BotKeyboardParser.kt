package app.ui.compose

import org.json.JSONObject

private const val KEYBOARD_PREFIX = "GARROTEC_KEYBOARD_V1\n"

// A bot keyboard message is the header line followed by a JSON document; anything else yields null.
internal fun parseButtons(raw: String): BotKeyboardSpec? {
    if (!raw.startsWith(KEYBOARD_PREFIX)) return null
    return runCatching {
        val json = JSONObject(raw.substringAfter(KEYBOARD_PREFIX).trim())
        val buttons = ArrayList<BotKeyboardButton>()
        val arr = json.optJSONArray("buttons")
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val b = arr.optJSONObject(i) ?: continue
                val label = b.optString("label").trim()
                if (label.isBlank()) continue
                buttons += BotKeyboardButton(
                    label, b.optString("payload"), b.optString("icon"), b.optString("hint"), b.optString("color"),
                    b.optString("shape"), b.optString("type"), b.optString("action", b.optString("button_type")),
                    b.optString("url"), b.optString("target_pk"), b.optString("payment_token"), b.optString("checkout_url"),
                    b.optString("amount"), b.optString("currency"), b.optString("form_id"),
                )
            }
        }
        BotKeyboardSpec(
            json.optString("title").trim(), json.optString("body").trim(), buttons, json.optString("accent"),
            json.optString("background"), json.optString("layout"), json.optInt("columns", 1).coerceAtLeast(1),
            json.optBoolean("compact", false),
        )
    }.getOrNull()
}

// The text shown for a message: service payloads (page, graphic, keyboard) get a short label, plain text is trimmed.
internal fun formatPreview(raw: String): String = when {
    raw.startsWith("GARROTEC_UI_V1\n") -> "[страница]"
    raw.startsWith("GARROTEC_GRAPHIC_V1\n") -> "[рисунок]"
    raw.startsWith(KEYBOARD_PREFIX) -> "[кнопки]"
    else -> raw.trim()
}
