/*
 * Fills two Compose states synchronously: the device id goes into version and the account's active
 * list goes into items.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.garrotec.IdentityManager

class LoadAccountSuspend(val account: String, val context: Context, val version: MutableState<String>, val items: MutableState<List<*>>) {
    fun run() {
        // Any exception from the lookup turns into an empty string rather than propagating.
        val resolved = runCatching { IdentityManager.getDeviceId(context) }.getOrDefault("")
        version.value = resolved
        // A missing state for the account, or a null active list, gives an empty list.
        items.value = IdentityManager.getState(account)?.active ?: emptyList<Any?>()
    }
}
