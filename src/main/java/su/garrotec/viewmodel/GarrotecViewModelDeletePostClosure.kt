/*
 * Deletes a channel post through model.api and reports the result through model.main, with a toast
 * on success or a mapped error message on failure. Channel posts are reloaded only after a
 * successful delete, because a failed response returns early. A thrown exception goes to
 * ExceptionActionRunner instead.
 */
package su.garrotec.viewmodel

/**
 * Удаление публикации канала.
 * После успеха перезагружает ленту канала.
 */
internal class GarrotecViewModelDeletePostClosure(
    private val postId: String,
    private val model: GarrotecViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A blank id sends no request and shows no message.
        if (postId.isBlank()) return
        try {
            val r = model.api.channelPostDelete(postId)
            if (model.jsonOk(r)) {
                model.main {
                    model.setToast("Публикация удалена")
                }
            } else {
                model.main {
                    val err = model.jsonError(r)
                    // The two known server error strings get their own messages, and any other
                    // error text follows a generic prefix.
                    model.setError(
                        when (err) {
                            "only author or channel owner can delete post" ->
                                "Удалить может автор поста или владелец канала"
                            "post not found" ->
                                "Публикация уже удалена"
                            else -> "Не удалось удалить: ${model.jsonError(r)}"
                        },
                    )
                }
                return
            }
            // The reload is skipped silently when no channel is current or the channel has no
            // channelId.
            model.currentChannel?.let { ch ->
                ch.channelId?.let { cid -> model.loadChannelPosts(cid) }
            }
        } catch (e: Exception) {
            model.main(ExceptionActionRunner(model, e, 6) as () -> Unit)
        }
    }
}
