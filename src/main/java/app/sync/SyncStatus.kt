package app.sync

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The sync line the settings show: [message] is the text ("включён на телефоне" when sync is on),
 * [enabled] whether sync runs on this phone. AppPermissionsAction 26, 28 and the default branch
 * set it.
 */
object SyncStatus {
    val message: MutableState<String> = mutableStateOf("")
    val enabled: MutableState<Boolean> = mutableStateOf(false)

    fun update(text: String, on: Boolean) {
        message.value = text
        enabled.value = on
    }
}
