/*
 * Likes a post, then reloads the open channel's posts; exceptions go to the main thread as a task.
 */
package su.garrotec.viewmodel

/** Like a post and reload the posts of the open channel. */
internal class GarrotecViewModelLikePostClosure(
    private val postId: String,
    private val viewModel: GarrotecViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A blank id returns without any request.
        if (postId.isBlank()) return
        try {
            viewModel.api.channelLike(postId)
            // Skipped when no channel is open; the like's reply is not checked.
            viewModel.currentChannel?.channelId?.let { viewModel.loadChannelPosts(it) }
        } catch (e: Exception) {
            viewModel.main(ExceptionActionRunner(viewModel, e, 9) as () -> Unit)
        }
    }

    private fun onLikeException(vm: GarrotecViewModel, e: Exception) {
        vm.error = "Ошибка лайка: ${e.message ?: "network"}"
    }
}
