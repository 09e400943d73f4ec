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
    /** The channel room message the track was posted in, with its room ([source], else [channel]); null for a chat's track. */
    val messageId: Long? = null,
    val source: String = "",
    val channel: String = "",
) {
    /** The track of a music message as its chat row builds it; [unused] and [mask] are the compiled call's default slots. */
    constructor(
        id: String, title: String, artist: String, data: String, duration: Int, isLiked: Boolean, unused: Any?,
        senderKey: String, likeCount: Int, effectId: String, mask: Int,
    ) : this(id, title, artist, data, duration, isLiked = isLiked, senderKey = senderKey, likeCount = likeCount, effectId = effectId)

    val musicId: String get() = id

    /** The file format the music card's badge shows: the file's extension. */
    val format: String get() = ext

    val trackTitle: String get() = title
    val artistName: String get() = artist
}
