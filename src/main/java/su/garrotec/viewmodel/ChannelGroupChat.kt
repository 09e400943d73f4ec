package su.garrotec.viewmodel

/**
 * Связанная группа канала.
 * audience по умолчанию — 'subscribers'.
 */
data class ChannelGroupChat(
    val groupId: String,
    val channelId: String,
    val title: String,
    val description: String = "",
    val createdByPk: String = "",
    val createdAt: Double = 0.0,
    val messageCount: Int = 0,
    val audience: String = "subscribers",
    val closed: Boolean = false,
    /// Инвайт-код группы; пусто — кода нет.
    val inviteCode: String = "",
    /// Название родительского канала.
    val channelTitle: String = "",
    /// Аватар родительского канала. Пусто
    /// = нет аватара.
    val avatarId: String = "",
)
