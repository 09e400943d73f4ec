/*
 * Publishes a text post to a channel as a suspend block, sending every UI change through
 * viewModel.main. It refreshes the channel's E2EE state with ensureChannelE2ee and stores it, then
 * takes one of two routes. Open channels are handed to publishOpenChannelPost. Any other channel
 * needs a stored group key to encrypt the text before channelPost is called. Failures either call
 * onResult(false) in onE2eeUnavailable or pass onResult to task objects run on main.
 */
package su.garrotec.viewmodel

import app.attachment.GroupCrypto
import org.json.JSONObject

/**
 * Публикация поста в канал.
 * Параметры: channel, cleanText; результат передаётся в onResult.
 * Закрытый канал: E2EE; открытый: без шифрования.
 */
internal class GarrotecViewModelPublishPostClosure2(
    private val viewModel: GarrotecViewModel,
    private val channel: Channel,
    private val cleanText: String,
    private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
    /**
     * loading → channelPost (+ E2EE) → callback.
     * UI-обновления выполняются через viewModel.main.
     */
    override suspend fun invoke() {
        // This main-side step is queued before any crypto or network work starts.
        viewModel.main(ViewModelToastDeferred(viewModel, 18) as () -> Unit)
        try {
            // Every later step reads current, not the channel passed in, so the E2EE flag and key
            // version reflect the refreshed state.
            val current = viewModel.ensureChannelE2ee(channel)
            viewModel.updateChannelSecurityState(current)
            // The open route returns at once and receives onResult, so open posts are never
            // encrypted here.
            if (viewModel.isOpenChannel(current)) {
                viewModel.publishOpenChannelPost(current, cleanText, onResult = onResult)
                return
            }
            // The key is loaded only when E2EE is enabled and the key version is positive; version
            // 0 or disabled E2EE yields null without a lookup.
            val key: ByteArray? = if (current.e2eeEnabled && current.e2eeKeyVersion > 0) {
                GroupCrypto.loadGroupKey(viewModel.appCtx, "channel", current.channelId, current.e2eeKeyVersion)
            } else null
            // With E2EE disabled, the message asks the owner to enable it. With E2EE enabled but
            // no key (version 0 or no stored key), it says the key is unavailable.
            if (key == null) { viewModel.main { onE2eeUnavailable(current, onResult) }; return }
            val ciphertext = GroupCrypto.encryptText(
                "channel",
                current.channelId,
                current.e2eeKeyVersion,
                "post",
                cleanText,
                key,
            )
            // The key bytes are zeroed right after encryption, before the null check, so both the
            // failure and success paths leave the array cleared.
            key.fill(0)
            // A null ciphertext stops here without sending anything to the server.
            if (ciphertext == null) { viewModel.main(SendActionTask(viewModel, 4, onResult) as () -> Unit); return }

            // Only the ciphertext is sent; all media ids are empty, mediaE2ee is false, and
            // e2eeVersion records the key version used to encrypt.
            val resp = viewModel.api.channelPost(
                channelId = current.channelId,
                text = ciphertext, imageId = "", videoId = "", coverId = "", meta = "",
                e2eeVersion = current.e2eeKeyVersion, mediaE2ee = false, groupMediaFormatVersion = 1, fileId = "", noDownload = false,
            )
            // The ok result, the response and current are all handed to the main-side action,
            // which decides how to finish.
            val ok = viewModel.jsonOk(resp)
            viewModel.main(ChannelPublishAction(viewModel, ok, current, resp, onResult, 0) as () -> Unit)
        } catch (e: Exception) {
            // Exceptions from the E2EE refresh, the key load, encryption or the request all end
            // here, with onResult passed along.
            viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 5) as () -> Unit)
        }
    }

    // начало загрузки
    private fun showChannelLoading() = viewModel.setChannelLoading(true)

    // E2EE выключено или ключ недоступен
    private fun onE2eeUnavailable(current: Channel, onResult: (Boolean) -> Unit) {
        // Loading is cleared before the error is set, so a blocked post does not leave the spinner
        // running.
        viewModel.setChannelLoading(false)
        val message = if (!current.e2eeEnabled) {
            "Публикация заблокирована: владелец должен включить E2EE канала"
        } else {
            "Публикация заблокирована: ключ E2EE канала недоступен"
        }
        viewModel.setError(message)
        onResult(false)
    }

    // ошибка шифрования
    private fun onEncryptFailed(onResult: (Boolean) -> Unit) {
        viewModel.setChannelLoading(false)
        viewModel.setError("Не удалось зашифровать публикацию")
        onResult(false)
    }

    // исключение при публикации
    private fun onPostError(e: Exception, onResult: (Boolean) -> Unit) {
        viewModel.setChannelLoading(false)
        viewModel.setError("Ошибка публикации: ${e.message ?: "network"}")
        onResult(false)
    }
}
