/*
 * Holds one channel room message with optional media and poll fields as an immutable value.
 */
package su.garrotec.viewmodel

data class ChannelRoomMessage(
    val messageId: Long,
    val authorPk: String,
    val authorName: String,
    val kind: String,
    val text: String,
    val mediaId: String = "",
    val mediaE2eeVersion: Int = 0,
    val createdAt: Double = 0.0,
    val isMine: Boolean = false,
    val pollOptions: List<String> = emptyList(),
    val pollVotes: List<Int> = emptyList(),
    val myVote: Int = -1,
) {
    /**
     * Recomputed on each read: votes [2, 3] give 5, and an empty list gives 0.
     */
    val votesTotal: Int get() = pollVotes.sum()
}
