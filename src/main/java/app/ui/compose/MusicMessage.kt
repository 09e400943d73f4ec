package app.ui.compose

/**
 * duration has no default and must be supplied. volume defaults to full (1.0) and progress starts
 * at 0.
 */
data class MusicMessage(
    val id: String,
    val title: String,
    val artist: String,
    val data: String = "",
    val duration: Int,
    val isPlaying: Boolean = false,
    val isLiked: Boolean = false,
    val volume: Float = 1.0f,
    val progress: Float = 0f,
    val ext: String = "mp3",    // расширение файла
    val senderKey: String = "", // ключ отправителя
    val likeCount: Int = 0,     // количество лайков
    val effectId: String = "",  // идентификатор эффекта
) {
    val musicId: String get() = id

    /** The list key of the track: its id. */
    val key: String get() = id
    val trackTitle: String get() = title
    val artistName: String get() = artist
}
