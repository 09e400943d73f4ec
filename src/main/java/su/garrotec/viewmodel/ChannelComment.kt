package su.garrotec.viewmodel

/**
 * Комментарий к посту канала.
 * reactions / reactionUsers — сводка реакций + кто их поставил;
 * myReaction — эмодзи моей реакции (или '').
 */
data class ChannelComment(
    val commentId: String,
    val authorName: String,
    val text: String,
    val isMine: Boolean = false,
    val authorPk: String = "",
    val createdAt: String = "",
    val reactions: Map<String, Int> = emptyMap(),
    val reactionUsers: Map<String, List<ChannelReactionUser>> = emptyMap(),
    val myReaction: String = "",
    /** Версия E2EE-формата комментария; 0 — без шифрования. */
    val e2eeVersion: Int = 0,
    /** Комментарий зашифрован и пока не может быть прочитан. */
    val e2eeLocked: Boolean = false,
)
