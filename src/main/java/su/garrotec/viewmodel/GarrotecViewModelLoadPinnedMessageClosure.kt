/*
 * Fetches the pinned message for fk and sets viewModel.pinnedMessage inside viewModel.main,
 * clearing it on any failure.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelLoadPinnedMessageClosure(
    private val viewModel: GarrotecViewModel,
    private val fk: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            val json = viewModel.api.getPinnedMessage(fk)
            val obj = json.optJSONObject("message") ?: json.optJSONObject("pinned") ?: json.optJSONObject("item") ?: json.optJSONObject("result")
            val pinnedId = viewModel.firstString(json, "message_id", "msg_id", "pinned_message_id", "pinned_id", "id")
            // Without a message object, falls back to an already loaded message whose id matches
            // the pinned id.
            val parsed = obj?.let { viewModel.parsePinnedMessage(it, fk) } ?: viewModel.messages.firstOrNull { it.id == pinnedId }
            // ok is consulted only when success is absent; a false flag or no message clears the
            // pin.
            if (json.optBoolean("success", json.optBoolean("ok", false)) && parsed != null) viewModel.main { viewModel.pinnedMessage = parsed } else viewModel.main { viewModel.pinnedMessage = null }
        } catch (_: Exception) {
            viewModel.main { viewModel.pinnedMessage = null }
        }
    }
}
