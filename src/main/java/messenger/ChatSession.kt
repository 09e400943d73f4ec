package messenger

import org.json.JSONObject

/** A chat's live state, merged from the update frames that MessageStore.applyUpdate hands it. */
class ChatSession {
    val state = JSONObject()
}
