/*
 * Revokes a device on the IO dispatcher, clears the busy flag, and increments the counter.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.devicekeys.DeviceRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

suspend fun RevokeDeviceCoroutine(context: Context, api: GarrotecAPI, deviceId: String, request: DeviceRecord, statusState: MutableState<Boolean>, messageState: MutableState<String?>, counterState: MutableState<Int>) {
    val result = withContext(Dispatchers.IO) {
        SubmitCoroutine(context, api, deviceId, request)
    }
    statusState.value = false
    // A null result means success and shows the fixed confirmation. Any text is shown as the
    // failure message.
    messageState.value = result ?: "Устройство отозвано"
    counterState.value = counterState.value + 1
}
