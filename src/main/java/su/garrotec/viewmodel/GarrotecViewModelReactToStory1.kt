/*
 * Sends an encrypted emoji reaction on a story, or an empty envelope when remove is true, and
 * undoes the local reaction when sending fails. For an add, the payload is padded, encrypted with
 * the author's key and checked with isEnvelope before storyReact is called. Both failure paths run
 * on the main thread and get previous, the reaction held before, so myStoryReactions can be
 * restored.
 */
package su.garrotec.viewmodel

import app.attachment.CryptoManager
import app.sorting.ReactionEmojis
import org.json.JSONObject

internal class GarrotecViewModelReactToStory1(
    private val remove: Boolean,
    private val viewModel: GarrotecViewModel,
    private val story: Story,
    private val emoji: String,
    private val previous: String?,
) {
    suspend operator fun invoke() {
        val reactionEnvelope = if (remove) "" else {
            val otherPk = viewModel.cryptoPubkeyForUser(story.authorPk)
            // This throws out of invoke to its caller, and myStoryReactions is not restored here.
            if (!ReactionEmojis.allowed.contains(emoji)) {
                throw IllegalArgumentException("emoji_not_allowed")
            }
            val payload = JSONObject().put("v", 1).put("story_id", story.id).put("emoji", emoji)
            val minPayloadSize = 86
            // Pad the payload so every reaction reaches the same minimum size before encryption
            val plain = payload.put("pad", ".".repeat((minPayloadSize - payload.toString().length).coerceAtLeast(0))).toString()
            val envelope = if (otherPk.isNotBlank()) {
                CryptoManager.encryptMessage(viewModel.appCtx, otherPk, plain).orEmpty()
            } else ""
            if (!CryptoManager.isEnvelope(envelope)) {
                viewModel.main {
                    revertStoryReaction(previous, viewModel, story)
                }
                return
            }
            envelope
        }
        val response = runCatching { viewModel.api.storyReact(story.id, reactionEnvelope) }.getOrNull()
        if (response == null || viewModel.jsonOk(response).not()) {
            viewModel.main {
                revertStoryReactionWithError(previous, viewModel, story, response)
            }
        }
    }

    companion object {
        private fun revertStoryReactionWithError(
            previous: String?,
            viewModel: GarrotecViewModel,
            story: Story,
            response: JSONObject?,
        ) {
            MultiActionTask(previous, viewModel, story, response).invoke()
        }

        private fun revertStoryReaction(previous: String?, viewModel: GarrotecViewModel, story: Story) {
            revertStoryReactionState(previous, viewModel, story)
        }
        private fun revertStoryReactionState(previous: String?, viewModel: GarrotecViewModel, story: Story) {
            // A null previous means no earlier reaction, so the entry is dropped rather than set.
            if (previous == null) viewModel.myStoryReactions.remove(story.id) else viewModel.myStoryReactions[story.id] = previous
            viewModel.toast = "Реакция не отправлена: "+viewModel.e2eeUnavailableReason(story.authorPk)
        }
    }
}
