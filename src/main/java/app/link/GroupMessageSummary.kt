package app.link

/** One message of a channel group chat as the computer shows it. */
data class GroupMessageSummary(
    val messageId: Long,
    val authorName: String,
    val isMine: Boolean,
    val kind: String,
    val text: String,
    val time: String,
    val pollOptions: List<String>,
    val pollVotes: List<Int>,
    val myVote: Int,
)
