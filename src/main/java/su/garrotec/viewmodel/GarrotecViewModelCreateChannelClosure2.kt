/*
 * Creates a channel and then turns on its end-to-end encryption, reporting the outcome to a
 * (Boolean, String) callback. Loading is flagged through model.main before channelCreate runs.
 * Only an ok reply that carries a channel id leads to initializeChannelE2ee, for a channel owned
 * by the local public key. The chosen message, the success flag and the server's ok flag go to
 * InvoiceChannelDeferred. Any exception goes to ExceptionCallbackDeferred.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelCreateChannelClosure2(
    private val model: GarrotecViewModel,
    private val cleanTitle: String,
    private val cleanDescription: String,
    private val cleanHue: Int,
    private val onResult: (Boolean, String) -> Unit,
) : suspend () -> Unit {
    private fun startChannelCreation(model: GarrotecViewModel) {
        model.channelLoading = true
    }

    /**
     * On success it clears loading, shows a toast and reloads channels. On failure it reports the
     * message, then reloads only if the server did create the channel. Either way it ends by
     * calling onResult.
     */
    private fun finishChannelCreation(
        model: GarrotecViewModel,
        success: Boolean,
        message: String,
        created: Boolean,
        onResult: (Boolean, String) -> Unit,
    ) {
        model.channelLoading = false
        if (success) {
            model.toast = "Канал создан и защищён E2EE"
            model.loadChannels()
        } else {
            model.report("Ошибка создания канала: ", message)
            // A channel the server accepted but whose E2EE setup failed still exists, so the list
            // is refreshed in that case too.
            if (created) {
                model.loadChannels()
            }
        }
        onResult(success, message)
    }

    private fun failChannelCreation(
        model: GarrotecViewModel,
        e: Exception,
        onResult: (Boolean, String) -> Unit,
    ) {
        model.channelLoading = false
        // Exceptions without a message are reported as "network".
        val message = e.message ?: "network"
        model.error = "Ошибка создания канала: $message"
        onResult(false, message)
    }

    override suspend fun invoke() {
        model.main { startChannelCreation(model) }
        try {
            val response = model.api.channelCreate(cleanTitle, cleanDescription, cleanHue)
            val jsonOk = model.jsonOk(response)
            val channelId = model.firstString(response, "channel_id", "id")
            val created =
                if (jsonOk && channelId.isNotBlank()) {
                    model.initializeChannelE2ee(
                        Channel(
                            channelId = channelId,
                            title = cleanTitle,
                            description = cleanDescription,
                            ownerPk = model.publicKey,
                            role = "owner",
                            accentHue = cleanHue,
                        ),
                    )
                } else {
                    null
                }
            // created is null when the reply was not ok or had no id, so the null-safe check makes
            // success false. An ok reply with e2eeEnabled false falls to the second message below.
            val success = jsonOk && created?.e2eeEnabled == true
            val message =
                when {
                    success -> {
                        // An invite code under either key becomes the message; without one, a
                        // fixed text is used.
                        model.firstString(response, "invite_code", "code").ifBlank { "Канал создан" }
                    }
                    jsonOk -> {
                        "Канал создан, но E2EE не включено. Откройте канал после проверки ключа личности."
                    }
                    else -> {
                        model.jsonError(response)
                    }
                }
            model.main(InvoiceChannelDeferred(model, success, message, jsonOk, onResult) as () -> Unit)
        } catch (e: Exception) {
            model.main(ExceptionCallbackDeferred(model, e, onResult, 1) as () -> Unit)
        }
    }
}
