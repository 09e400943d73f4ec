package su.garrotec.viewmodel

/**
 * Plain value holder; every field except channelId and title has a default, so a Channel can be
 * built from just those two. Online defaults to -1, meaning no data, not zero peers.
 */
data class Channel(
    val channelId: String,
    val title: String,
    val description: String = "",
    val ownerPk: String = "",
    val subsCount: Int = 0,
    val inviteCode: String = "",
    val role: String = "",
    val isSubscribed: Boolean = false,
    val createdAt: String = "",
    val commentsEnabled: Boolean = true,
    val reactionsEnabled: Boolean = true,
    val postsOnlyOwner: Boolean = true,
    val accentHue: Int = 265,
    val avatarIds: List<String> = emptyList(),
    /** True если у канала включено E2EE. */
    val e2eeEnabled: Boolean = false,
    val e2eeKeyVersion: Int = 0,
    val e2eeKeyAvailable: Boolean = false,
    val e2eeKeyPending: Boolean = false,
    val downloadsEnabled: Boolean = true,
    val category: String = "",
    val lastPostAt: Double = 0.0,
    /** Сколько пиров онлайн; -1 = данных нет. */
    val online: Int = -1,
) {
    /** Whether the user may edit the channel: its owner or an admin. */
    val canEdit: Boolean get() = role == "owner" || role == "admin"
}
