package messenger

import org.json.JSONObject

/** Applies update frames to a chat session (UiCallback case 28). */
object MessageStore {
    /** Each field of [update] replaces the session's field of the same name. */
    fun applyUpdate(session: ChatSession, update: JSONObject) {
        for (key in update.keys()) session.state.put(key, update.get(key))
    }
}
