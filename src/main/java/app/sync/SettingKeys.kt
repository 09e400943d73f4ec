package app.sync

import org.json.JSONObject

/**
 * Settings synced as log entries: the payload holds `name` and `value`, and the entry's id
 * is the setting's key.
 */
object SettingKeys {
    /** Lowercase letter first, then up to 100 of `a-z0-9_./-`. */
    val NAME_PATTERN = Regex("^[a-z][a-z0-9_./-]{0,100}$")

    fun settingKey(name: String): String = "setting/$name"

    /** Object id of the draft of chat [pk]. */
    fun draftId(pk: String): String = "draft/$pk"

    /** Object id of the pin of chat [pk]. */
    fun pinId(pk: String): String = "pin/$pk"

    /** A setting op's name and stored value, or null if the entry doesn't carry a valid one. */
    fun parseSetting(entry: SyncEntry): Pair<String, String>? {
        return try {
            // A null payload, missing fields or malformed JSON all throw and end as null.
            val o = JSONObject(entry.payload!!)
            val name = o.getString("name")
            val value = o.getString("value")
            if (!NAME_PATTERN.matches(name)) return null
            // The entry's id must be this setting's key.
            if (entry.objectId != settingKey(name)) return null
            name to value
        } catch (t: Throwable) { null }
    }

}
