/*
 * Today's post and response counts, plus seconds since the last post, which may be null.
 */
package app.channelpost

data class Pulse(
    val postsToday: Int,
    val responseToday: Int,
    val lastPostSecondsAgo: Long?,
)
