/*
 * Sends a reaction on one comment of a post and reloads that post's comments when the server
 * accepts it. Blank ids or a blank emoji end the call before any request. A reply that jsonOk
 * rejects becomes a toast on the main thread, and a thrown exception is handed to
 * ExceptionActionRunner on the main thread.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelReactToComment1(
    private val postId: String,
    private val commentId: String,
    private val emoji: String,
    private val viewModel: GarrotecViewModel,
) {
    suspend operator fun invoke() {
        if (postId.isBlank() || commentId.isBlank() || emoji.isBlank()) return
        try {
            val resp = viewModel.api.channelCommentReact(commentId, emoji)
            // Only an accepted reply triggers the reload; otherwise the jsonError text follows the
            // "reaction error" prefix in the toast.
            if (viewModel.jsonOk(resp)) {
                viewModel.loadComments(postId)
            } else {
                viewModel.main {
                    logReactionError(resp, viewModel)
                }
            }
        } catch (e: Exception) {
            viewModel.main(ExceptionActionRunner(viewModel, e, 19) as () -> Unit)
        }
    }

    companion object {
        private fun onReactionError(viewModel: GarrotecViewModel, e: Exception) {
            setReactionErrorFromException(viewModel, e)
        }
        private fun setReactionErrorFromException(viewModel: GarrotecViewModel, e: Exception) {
            viewModel.error = "Ошибка реакции: "+(e.message?:"network")
        }

        private fun logReactionError(resp: JSONObject, viewModel: GarrotecViewModel) {
            logReactionErrorToast(viewModel, resp)
        }
        private fun logReactionErrorToast(viewModel: GarrotecViewModel, resp: JSONObject) {
            viewModel.toast = "Ошибка реакции: "+viewModel.jsonError(resp)
        }
    }
}
