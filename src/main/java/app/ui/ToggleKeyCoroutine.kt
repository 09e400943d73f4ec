/*
 * Registers a passkey when keyState holds null and revokes it otherwise. It returns
 * registerPasskey's result, null after a revocation, or the thrown error's message with a fixed
 * fallback.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.State
import app.attachment.ApprovalFlow
import su.garrotec.network.GarrotecAPI

fun ToggleKeyCoroutine(context: Context, api: GarrotecAPI, key: String, keyState: State<String?>): String? {
    return try {
        if (keyState.value == null) {
            ApprovalFlow.registerPasskey(context, api, key)
        } else {
            ApprovalFlow.revokePasskey(context, api, key)
            null
        }
    } catch (e: Throwable) {
        e.message ?: "Ошибка"
    }
}
