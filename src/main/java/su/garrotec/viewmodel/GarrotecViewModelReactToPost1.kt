/*
 * Sends a reaction on a channel post, then reloads the posts of the open channel. The reply of
 * channelReact is not checked; only a thrown exception is handled, via ExceptionActionRunner on
 * the main thread.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelReactToPost1(
    private val postId: String,
    private val emoji: String,
    private val viewModel: GarrotecViewModel,
) {
    suspend operator fun invoke() {
        if (postId.isBlank() || emoji.isBlank()) return
        try {
            viewModel.api.channelReact(postId, emoji)
            // No reload happens when no channel is open or its channelId is null.
            viewModel.currentChannel?.channelId?.let {
                viewModel.loadChannelPosts(it)
            }
        } catch (e: Exception) {
            viewModel.main(ExceptionActionRunner(viewModel, e, 20) as () -> Unit)
        }
    }

    companion object {
        private fun onPostReactionError(viewModel: GarrotecViewModel, e: Exception) {
            setPostReactionErrorFromException(viewModel, e)
        }
        private fun setPostReactionErrorFromException(viewModel: GarrotecViewModel, e: Exception) {
            viewModel.error = "Ошибка реакции: "+(e.message?:"network")
        }
    }
}
