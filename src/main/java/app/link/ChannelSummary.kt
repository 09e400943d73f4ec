package app.link

/** A channel as the computer lists it. */
data class ChannelSummary(
    val channelId: String,
    val title: String,
    val description: String,
    val canPublish: Boolean,
    val e2ee: Boolean,
    val accentHue: Int,
    val subs: Int,
    /** "owner", "admin" or empty. */
    val roleBadge: String,
)
