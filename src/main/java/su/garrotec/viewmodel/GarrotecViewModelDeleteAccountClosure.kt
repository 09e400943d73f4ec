/*
 * Deletes the account in two server steps. First it fetches a challenge, then it sends back the
 * challenge id, the challenge response and a fresh random confirmation. If either step fails,
 * accountDeletionBusy is cleared and onResult gets the server error with an empty second argument.
 * On success the purge deadline is handed to a task posted to main.
 */
package su.garrotec.viewmodel

import java.util.UUID
import org.json.JSONObject

internal class GarrotecViewModelDeleteAccountClosure(
    private val model: GarrotecViewModel,
    private val onResult: (String?, String?) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            val challenge = api.accountDeletionChallenge()
            val challengeId = challenge.optString("challenge_id")
            val answer = challenge.optString("challenge_response")
            // A failed reply or a missing or blank id or answer ends the flow before any delete
            // request is sent.
            if (!jsonOk(challenge) || challengeId.isBlank() || answer.isBlank()) {
                main { finishDeletionWithError(onResult, challenge) }
                return
            }

            val confirmation = UUID.randomUUID().toString()
            val result = api.accountDelete(challengeId, answer, confirmation)
            if (!jsonOk(result)) {
                main { finishDeletionWithRejection(onResult, result) }
                return
            }

            // optString yields an empty string when the server sends no deadline.
            val deadline = result.optString("purge_deadline")
            main(ViewModelTask(model, onResult, deadline, 2) as () -> Unit)
        }
    }
}

private fun GarrotecViewModel.finishDeletionWithError(
        onResult: (String?, String?) -> Unit,
        response: JSONObject,
    ) {
        accountDeletionBusy = false
        // A blank error becomes "unknown", so the first argument is never null or empty on
        // failure.
        onResult(response.optString("error").ifBlank { "unknown" }, "")
    }

private fun GarrotecViewModel.finishDeletionWithRejection(
        onResult: (String?, String?) -> Unit,
        result: JSONObject,
    ) {
        accountDeletionBusy = false
        onResult(result.optString("error").ifBlank { "unknown" }, "")
    }

internal fun GarrotecViewModel.completeAccountDeletion(
        onResult: (String?, String?) -> Unit,
        deadline: String,
    ) {
        logout()
        // Clear local account data but keep this device's id.
        val saved = tokens.prefs
        // The device id is read before clear() erases it, then written back in a second edit; with
        // none stored, the prefs stay empty.
        val deviceId = saved.getString("device_id", null)
        saved.edit().clear().apply()
        if (deviceId != null) {
            saved.edit().putString("device_id", deviceId).apply()
        }
        publicKey = ""
        username = ""
        accountDeletionBusy = false
        // A null first argument marks success, and the second carries the deadline.
        onResult(null, deadline)
    }
