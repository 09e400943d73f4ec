/*
 * Skips loading for a blank code; otherwise it runs the screen's state loader on the IO dispatcher
 * and suspends until that loader has set all three states.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.recovery.KeyHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

/** Стартует загрузку состояния ключа доступа, если код не пустой. */
internal suspend fun CoroutineScope.PasskeyLoadLauncher(
    context: Context,
    keyInfoState: MutableState<String?>,
    keyState: MutableState<KeyHandle?>,
    recoveryState: MutableState<String>,
    code: String,
    api: GarrotecAPI,
) {
    // Whitespace-only codes also return here, so the states keep their current values.
    if (code.isBlank()) return
    withContext(Dispatchers.IO) {
        PasskeyStateLoader(context, keyInfoState, keyState, recoveryState, code, api)
    }
}
