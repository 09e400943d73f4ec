package app.sync

/**
 * Kind of a sync journal entry. [tag] is the name written in the entry's JSON ("kind"); [code] is
 * the name its retention rule goes under ("photos", "videos", "documents" for the media kinds).
 */
enum class EntryKind(val tag: String, val code: String) {
    PHOTO("photo", "photos"),
    VIDEO("video", "videos"),
    FILE("file", "documents"),
    DRAFT("draft", "draft"),
    DOCUMENT("document", "document"),
    APP_STATE("app", "app"),
    PINNED("pin", "pin"),
    SETTING("setting", "setting");

    val wireName: String get() = tag

    companion object {
        val ALL_KINDS: List<EntryKind> = entries.toList()
    }
}
