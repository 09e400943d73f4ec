/*
 * Runs the passkey toggle on the IO dispatcher, then clears the busy flag. It then shows either
 * the toggle's error text or a status message chosen by keyState, and increments the counter so
 * observers react.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

suspend fun ConnectKeyCoroutine(context: Context, api: GarrotecAPI, key: String, keyState: MutableState<String?>, statusState: MutableState<Boolean>, errorState: MutableState<String?>, counterState: MutableState<Int>) {
    val result = withContext(Dispatchers.IO) {
        ToggleKeyCoroutine(context, api, key, keyState)
    }
    statusState.value = false
    errorState.value = result ?: if (keyState.value == null) "Ключ входа подключён" else "Ключ входа отозван"
    counterState.value = counterState.value + 1
}
