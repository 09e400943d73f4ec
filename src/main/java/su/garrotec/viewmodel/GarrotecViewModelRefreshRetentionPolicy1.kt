/*
 * Fetches server info and, when its ok flag is true, applies the message-retention settings on the
 * main thread through ViewModelTask kind 15, which ends in refreshRetentionPolicy. A thrown call,
 * a null reply or a false or missing ok ends the call with no change, so earlier values stay.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelRefreshRetentionPolicy1(
    private val viewModel: GarrotecViewModel,
) {
    suspend operator fun invoke() {
        val resp = runCatching { viewModel.api.serverInfo() }.getOrNull() ?: return
        if (!resp.optBoolean("ok", false)) return
        viewModel.main(ViewModelTask(viewModel, resp.optJSONObject("message_retention"), resp, 15) as () -> Unit)
    }

    companion object {
        /** ViewModelTask kind 15: the server's retention policy applied; a missing [retention] object gives the defaults. */
        @JvmStatic
        fun refreshRetentionPolicy(viewModel: GarrotecViewModel, retention: JSONObject?, resp: JSONObject?): Any {
            applyRetentionPolicy(viewModel, retention ?: JSONObject(), resp ?: JSONObject())
            return Unit
        }
        private fun applyRetentionPolicy(viewModel: GarrotecViewModel, retention: JSONObject, resp: JSONObject) {
            applyRetentionPolicyFields(viewModel, retention, resp)
        }
        private fun applyRetentionPolicyFields(viewModel: GarrotecViewModel, retention: JSONObject, resp: JSONObject) {
            // Missing and negative day counts both become 0; pinned messages stay exempt unless
            // the server says false, and archive support is off unless the server flags it.
            viewModel.retentionReadDays = retention.optInt("read_days", 0).coerceAtLeast(0)
            viewModel.retentionUnreadDays = retention.optInt("unread_days", 0).coerceAtLeast(0)
            viewModel.retentionPinnedExempt = retention.optBoolean("pinned_exempt", true)
            viewModel.deviceChatArchiveSupported = resp.optBoolean("device_chat_archive_v1", false)
        }
    }
}
