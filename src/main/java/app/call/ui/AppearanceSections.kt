package app.call.ui

import androidx.compose.runtime.MutableState

/**
 * Click actions that hand a name state to a callback; `kind` selects.
 * Kind 2, FolderNameDialog's confirm button (GarrotecChatFolderDialogs.kt:66): [callback] gets
 * the folder name as typed, trimmed.
 */
class AppearanceSections(val callback: (String) -> Unit, val state: MutableState<*>, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        callback((state.value as String).trim())
    }
}
