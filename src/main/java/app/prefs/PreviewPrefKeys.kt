package app.prefs

/**
 * Keys of a chat preview's fields in the vault prefs, per friend key. Thumbnail keys share the
 * "chat_preview:thumb:" prefix that ChatPreviewCache purges by.
 */
object PreviewPrefKeys {
    fun timestampKey(friendPk: String): String = "chat_preview:ts:$friendPk"

    fun kindKey(friendPk: String): String = "chat_preview:kind:$friendPk"

    fun thumbKey(friendPk: String): String = "chat_preview:thumb:$friendPk"
}
