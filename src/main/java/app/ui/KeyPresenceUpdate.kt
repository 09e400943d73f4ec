/*
 * Sets a Compose flag to whether a passkey credential for the given key is found, treating a blank
 * key or any lookup failure as absent.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun KeyPresenceUpdate(
    context: Context,
    presenceState: MutableState<Boolean>,
    key: String
) {
    if (key.isBlank()) {
        presenceState.value = false
    } else {
        presenceState.value = withContext(Dispatchers.IO) {
                // The lookup runs on the IO dispatcher.
                runCatching {
                    ApprovalFlow.findPasskeyCredential(
                        context,
                        key
                    ) != null
                }.getOrDefault(false)
            }
    }
}
