/*
 * Turns app state items into JSON and back. fromJson rejects an entry when its app id fails
 * APP_ID_PATTERN, its publisher is blank, or its objectId differs from storagePath, which is built
 * from the app id and the first 24 characters of hashText(key).
 */
package app.sync

import org.json.JSONObject

class AppStateCodec {
    companion object {
        /**
         * A lowercase letter followed by 2 to 63 characters from lowercase letters, digits, '_',
         * '.' and '-', so 3 to 64 characters in all.
         */
        val APP_ID_PATTERN = Regex("^[a-z][a-z0-9_.-]{2,63}$")

        fun storagePath(appId: String, key: String): String =
            "app/" + appId + "/" + hashText(key).take(24)

        fun toJson(item: AppState): String =
            JSONObject()
                .put("app", item.appId)
                .put("pub", item.publisher)
                .put("key", item.key)
                .put("value", item.value)
                .toString()

        /**
         * A null payload (thrown by !!), malformed JSON or a missing field all end in null.
         */
        fun fromJson(e: SyncEntry): AppState? = runCatching {
            val o = JSONObject(e.payload!!)
            val item = AppState(
                appId = o.getString("app"),
                publisher = o.getString("pub"),
                key = o.getString("key"),
                value = o.getString("value")
            )
            // The path is recomputed from the decoded fields, so a payload stored under another
            // key's path is dropped.
            if (!APP_ID_PATTERN.matches(item.appId) || item.publisher.isBlank() || e.objectId != storagePath(item.appId, item.key)) null
            else item
        }.getOrNull()
    }
}
