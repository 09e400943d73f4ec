package app.link

/** A group chat of a channel as the computer lists it. */
data class GroupSummary(
    val groupId: String,
    val title: String,
    val description: String,
    val messageCount: Int,
    val closed: Boolean,
    val adminsOnly: Boolean,
    /** This user may post in the group. */
    val canSend: Boolean,
)
