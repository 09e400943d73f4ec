/*
 * Loads a post's comments in the background and hands the result to the main thread. Blank ids are
 * ignored. The shown list is cleared only when a different post is requested. The response's
 * comment array is parsed, and either the parsed list or the caught exception is passed to a
 * main-thread task.
 */
package su.garrotec.viewmodel

import org.json.JSONArray

internal class GarrotecViewModelLoadCommentsClosure(
    private val postId: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            if (postId.isBlank()) return
            // Requesting the same post again keeps its current comments visible until the new list
            // arrives.
            main { if (commentsRequestedPostId != postId) { commentsRequestedPostId = postId; currentPostComments = emptyList() } }
            try {
                val o = api.channelComments(postId)
                // A non-ok response still reaches the main-thread task, with an empty list.
                val comments = if (o.jsonOk()) {
                    // The first of these keys that holds an array is used, and an empty array is
                    // used if none does; mapNotNull drops entries that are not objects or that
                    // parse to null.
                    val array = o.firstArray("comments", "items", "data", "result") ?: JSONArray()
                    (0 until array.length()).mapNotNull { array.optJSONObject(it)?.parseChannelComment() }
                } else emptyList()
                // Ответ устарел, если за это время запросили комментарии другого поста.
                main(JsonItemsTask(model, postId, comments, o, 1) as () -> Unit)
            } catch (e: Exception) {
                main(ExceptionActionRunner(model, e, 13) as () -> Unit)
            }
        }
    }
}
