/*
 * Fills key info, device key and recovery text in that order. Each step has its own runCatching,
 * so a failure in one source sets that state to null or empty and the others still load.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import app.attachment.SecurityComponents
import app.recovery.KeyHandle
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI

/** Разовая подгрузка для экрана: данные по коду, ключ на устройстве, состояние кодов восстановления. */
internal suspend fun CoroutineScope.PasskeyStateLoader(
    context: Context,
    keyInfoState: MutableState<String?>,
    keyState: MutableState<KeyHandle?>,
    recoveryState: MutableState<String>,
    code: String,
    api: GarrotecAPI,
) {
    keyInfoState.value = runCatching { ApprovalFlow.info(context, code) }.getOrNull()
    keyState.value = runCatching { SecurityComponents.loadKey("garrotec_passkey_v1") }.getOrNull()
    recoveryState.value = runCatching {
        val status = api.recoveryStatus()
        // For example, unused 3 and total 10 give "осталось 3 из 10".
        if (status.optBoolean("has_set"))
            "осталось ${status.optInt("unused")} из ${status.optInt("total")}"
        else "не созданы"
    }.getOrDefault("")
}
