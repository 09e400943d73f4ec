/*
 * Sends a comment on a channel post as a coroutine body and reports the outcome through onResult,
 * scheduled with viewModel.main. Blank input or a missing current channel ends it early. Otherwise
 * the channel passes through ensureChannelE2ee and updateChannelSecurityState before anything is
 * sent. Open channels get the plain text with key version 0. Other channels need a stored group
 * key, and the encrypted text is sent with that key version. On success, comments and posts are
 * reloaded; rejected responses and exceptions go to callback tasks along with onResult.
 */
package su.garrotec.viewmodel

import app.attachment.GroupCrypto
import org.json.JSONObject

/**
 * Implements suspend () -> Unit, so an instance can be launched directly as a coroutine body with
 * all inputs fixed at construction.
 */
internal class GarrotecViewModelSendCommentClosure2(
    private val rawText: String,
    private val postId: String,
    private val viewModel: GarrotecViewModel,
    private val onResult: (Boolean) -> Unit
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Trimming comes first, so text of only whitespace is rejected, and the trimmed form is
        // what gets sent.
        val text = rawText.trim()
        if (postId.isBlank() || text.isBlank()) {
            viewModel.main(LoadTask(onResult, 8) as () -> Unit)
            return
        }
        try {
            val current = viewModel.currentChannel
            if (current == null) {
                viewModel.main(LoadTask(onResult, 9) as () -> Unit)
                return
            }
            // Every later check reads the returned channel, not current.
            val channel = viewModel.ensureChannelE2ee(current)
            viewModel.updateChannelSecurityState(channel)

            val response: JSONObject
            if (viewModel.isOpenChannel(channel)) {
                response = viewModel.api.channelComment(postId, text, 0)
                if (viewModel.jsonOk(response)) {
                    viewModel.loadComments(postId)
                    viewModel.loadChannelPosts(channel.channelId)
                    viewModel.main(LoadTask(onResult, 10) as () -> Unit)
                    return
                }
            } else {
                // With E2EE off or key version 0, no key is loaded and the send stops at
                // onKeyUnavailable.
                val plainKey = if (channel.e2eeEnabled && channel.e2eeKeyVersion > 0) {
                    GroupCrypto.loadGroupKey(viewModel.appCtx, "channel", channel.channelId, channel.e2eeKeyVersion)
                } else {
                    null
                }
                if (plainKey == null) {
                    viewModel.main { onKeyUnavailable(channel) }
                    return
                }
                val encrypted = GroupCrypto.encryptText(
                    scope = "channel",
                    scopeId = channel.channelId,
                    keyVersion = channel.e2eeKeyVersion,
                    kind = "comment",
                    plaintext = text,
                    contentKey = plainKey
                )
                // Wipe the key copy once it has been used.
                plainKey.fill(0)
                // The key is already wiped here, whether or not encryption succeeded.
                if (encrypted != null) {
                    response = viewModel.api.channelComment(postId, encrypted, channel.e2eeKeyVersion)
                    if (viewModel.jsonOk(response)) {
                        viewModel.loadComments(postId)
                        // currentChannel is read again, so the reload targets whichever channel is
                        // current now.
                        viewModel.currentChannel?.channelId?.let { viewModel.loadChannelPosts(it) }
                        viewModel.main(LoadTask(onResult, 11) as () -> Unit)
                        return
                    }
                } else {
                    viewModel.main(SendActionTask(viewModel, 17, onResult) as () -> Unit)
                    return
                }
            }

            // Reached only when jsonOk rejected a response from either branch.
            viewModel.main(JsonCallbackTask(viewModel, response, onResult, 1) as () -> Unit)
        } catch (e: Exception) {
            // Failures in key loading, encryption or the request all land here.
            viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 11) as () -> Unit)
        }
    }

    private fun onExceptionError(e: Exception) {
        // Falls back to "network" when the exception has no message.
        viewModel.error = "Ошибка комментария: " + (e.message ?: "network")
        onResult(false)
    }

    private fun onKeyUnavailable(channel: Channel) {
        // The message depends only on e2eeEnabled: one text when it is off, another when it is on
        // but no key was loaded.
        viewModel.error = if (!channel.e2eeEnabled) {
            "Комментарий не отправлен: E2EE канала ещё не включено"
        } else {
            "Комментарий не отправлен: ключ E2EE недоступен"
        }
        onResult(false)
    }

    private fun onEncryptionFailed() {
        viewModel.error = "Не удалось зашифровать комментарий"
        onResult(false)
    }

    private fun reportJsonError(response: JSONObject) {
        viewModel.error = "Ошибка комментария: " + viewModel.jsonError(response)
        onResult(false)
    }
}
