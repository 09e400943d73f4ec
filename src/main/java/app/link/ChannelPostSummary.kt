package app.link

/** One channel post as the computer shows it; an encrypted post has no text, media or spans. */
data class ChannelPostSummary(
    val postId: String,
    val text: String,
    val time: String,
    /** video, photo or text. */
    val kind: String,
    val protected: Boolean,
    val seq: Int,
    val style: String,
    val section: String,
    val likes: Int,
    val likedByMe: Boolean,
    val comments: Int,
    val reactions: Map<String, Int>,
    val myReaction: String,
    val coverId: Boolean,
    val imageId: Boolean,
    val videoId: Boolean,
    val spans: List<TextSpan>,
)
