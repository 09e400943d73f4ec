package su.garrotec.viewmodel

/** Один элемент при **скачивании** истории. */
data class StoryMediaItem(
    val type: String,
    val url: String,
    /**
     * Meta-параметры серверного блоба истории. Пустые, если сервер их не отдал.
     */
    val mediaId: String = "",
    val filename: String = "",
    val mime: String = "",
    val sha256: String = "",
)
