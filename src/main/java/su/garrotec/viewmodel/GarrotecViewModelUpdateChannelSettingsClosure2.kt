/*
 * Saves a channel's settings to the server and mirrors them into view-model state. invoke sets
 * channelLoading through viewModel.main, sends the request with api.channelUpdate, checks the
 * reply with jsonOk, and passes the result to applyChannelSettings in a second main call. A thrown
 * exception goes to ErrorCallbackRunner instead. applyChannelSettings clears the loading flag,
 * then either swaps the updated channel into currentChannel and channels or sets error, and
 * reports the outcome through onResult.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Сохраняет настройки канала на сервере и обновляет канал в текущем состоянии.
 */
internal class GarrotecViewModelUpdateChannelSettingsClosure2(
        private val viewModel: GarrotecViewModel,
        private val ch: Channel,
        private val cleanTitle: String,
        private val description: String,
        private val commentsEnabled: Boolean,
        private val reactionsEnabled: Boolean,
        private val postsOnlyOwner: Boolean,
        private val downloadsEnabled: Boolean?,
        private val category: String?,
        private val onResult: (Boolean) -> Unit,
) : suspend () -> Unit {
        override suspend fun invoke() {
                // The loading flag is set before the request starts, so it stays on while the
                // network call runs; applyChannelSettings clears it again.
                viewModel.main { viewModel.startChannelLoading() }
                try {
                        // The description is trimmed here, while cleanTitle is sent as given.
                        val obj = viewModel.api.channelUpdate(
                                ch.channelId,
                                cleanTitle,
                                description.trim(),
                                commentsEnabled,
                                reactionsEnabled,
                                postsOnlyOwner,
                                downloadsEnabled,
                                category,
                        )
                        val ok = viewModel.jsonOk(obj)
                        viewModel.main { viewModel.applyChannelSettings(ok, ch, cleanTitle, description, commentsEnabled, reactionsEnabled, postsOnlyOwner, downloadsEnabled, category, obj, onResult) }
                } catch (e: Exception) {
                        // Any Exception from channelUpdate or jsonOk ends up here, and
                        // applyChannelSettings is not run on this path.
                        viewModel.main(ErrorCallbackRunner(viewModel, e, onResult, 16) as () -> Unit)
                }
        }
}

private fun GarrotecViewModel.startChannelLoading() {
        channelLoading = true
}

private fun GarrotecViewModel.applyChannelSettings(
        ok: Boolean,
        ch: Channel,
        cleanTitle: String,
        description: String,
        commentsEnabled: Boolean,
        reactionsEnabled: Boolean,
        postsOnlyOwner: Boolean,
        downloadsEnabled: Boolean?,
        category: String?,
        obj: JSONObject,
        onResult: (Boolean) -> Unit,
) {
        channelLoading = false
        if (ok) {
                // A null downloadsEnabled or category keeps the channel's current value: category
                // = null with ch.category = "news" leaves "news".
                val updated =
                        ch.copy(
                                title = cleanTitle,
                                description = description.trim(),
                                commentsEnabled = commentsEnabled,
                                reactionsEnabled = reactionsEnabled,
                                postsOnlyOwner = postsOnlyOwner,
                                downloadsEnabled = downloadsEnabled ?: ch.downloadsEnabled,
                                category = category ?: ch.category,
                        )
                currentChannel = updated
                // Only the entry with the same channelId is replaced; if no entry matches, the new
                // list has the same contents as before.
                channels = channels.map { if (it.channelId == updated.channelId) updated else it }
                toast = "Настройки канала сохранены"
        } else {
                error = "Ошибка настроек канала: ${jsonError(obj)}"
        }
        // onResult runs on both branches, after the state above has been written.
        onResult(ok)
}

/**
 * Matches the failure branch of applyChannelSettings for a thrown exception, and uses "network"
 * when the exception has no message.
 */
private fun GarrotecViewModel.reportChannelSettingsError(e: Exception, onResult: (Boolean) -> Unit) {
        channelLoading = false
        error = "Ошибка настроек канала: ${e.message ?: "network"}"
        onResult(false)
}
