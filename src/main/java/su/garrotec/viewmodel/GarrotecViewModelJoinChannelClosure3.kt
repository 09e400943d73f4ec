/*
 * Joins a channel by a cleaned invite code inside a suspend lambda. It raises channel loading on
 * the main thread and calls the join API, then derives a display title. For an E2EE channel it
 * builds a subscriber Channel and passes it to ensureChannelE2ee without rotation. finishJoin then
 * runs on the main thread to pick a toast, reload channels or set an error, and answer onResult,
 * while exceptions are routed to a deferred callback.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelJoinChannelClosure3(
    private val model: GarrotecViewModel,
    private val cleanCode: String,
    private val groupInvite: ChannelGroupInvite?,
    private val onResult: (Boolean, String) -> Unit
) : suspend () -> Unit {
    companion object {
        fun startJoinLoading(model: GarrotecViewModel) {
            model.channelLoading = true
        }

        fun reportJoinError(model: GarrotecViewModel, e: Exception, onResult: (Boolean, String) -> Unit) {
            model.channelLoading = false
            // A null exception message becomes "network", and that same text goes to both the
            // error field and the callback.
            val message = e.message ?: "network"
            model.error = "Ошибка входа в канал: $message"
            onResult(false, message)
        }

        fun finishJoin(
            model: GarrotecViewModel,
            ok: Boolean,
            json: JSONObject,
            groupInvite: ChannelGroupInvite?,
            channel: Channel?,
            title: String,
            onResult: (Boolean, String) -> Unit
        ) {
            model.channelLoading = false
            if (ok) {
                // A missing "joined" field counts as joined, so only an explicit false yields the
                // already-subscribed toast.
                val joined = json.optBoolean("joined", true)
                // Branch order matters: a group invite with joined true wins even if a key is
                // pending, while a group invite with joined false gets "already subscribed".
                model.toast = when {
                    groupInvite != null && joined -> "Канал добавлен. Откройте группу по QR в разделе групп."
                    !joined -> "Вы уже подписаны на этот канал"
                    channel?.e2eeKeyPending == true -> "Канал добавлен. Владелец уведомлён; ожидается ключ E2EE"
                    else -> "Канал добавлен. Владелец получил уведомление"
                }
                model.loadChannels()
            } else {
                // On failure, title holds the jsonError text, so the error names the server's
                // reason.
                model.setError("Ошибка входа в канал: " + title)
            }
            onResult(ok, title)
        }
    }

    override suspend fun invoke() {
        model.main { startJoinLoading(model) }
        try {
            val json = model.api.channelJoin(cleanCode)
            val ok = model.jsonOk(json)
            // Title is read from "title" or "channel_title" on success; on failure the same
            // variable carries the error text.
            var title = if (ok) model.firstString(json, "title", "channel_title") else model.jsonError(json)
            if (ok && title.isBlank()) title = "Вы вступили в канал"
            // The channel stays null unless the join succeeded and "e2ee_enabled" is true; the key
            // version defaults to 1.
            val channel = if (ok && json.optBoolean("e2ee_enabled", false)) {
                model.ensureChannelE2ee(
                    Channel(
                        model.firstString(json, "channel_id", "id"),
                        model.firstString(json, "title", "channel_title").ifBlank { "Канал" },
                        role = "subscriber",
                        isSubscribed = true,
                        e2eeEnabled = true,
                        e2eeKeyVersion = json.optInt("e2ee_key_version", 1)
                    ),
                    rotate = false
                )
            } else null
            model.main { finishJoin(model, ok, json, groupInvite, channel, title, onResult) }
        } catch (e: Exception) {
            model.main(ExceptionCallbackDeferred(model, e, onResult, 3) as () -> Unit)
        }
    }
}
