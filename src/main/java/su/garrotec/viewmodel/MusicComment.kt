package su.garrotec.viewmodel

/** Комментарий к треку. */
data class MusicComment(
    val id: String,
    val authorName: String,
    val text: String,
    val isMine: Boolean = false,
    val timestamp: String = ""
)
