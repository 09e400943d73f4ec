package app.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.Message

/**
 * What a message's progress effect leaves behind when it leaves composition: if [activeId] still names [message],
 * the progress is over for it, so the id is cleared and [running] goes false. A value set meanwhile for another
 * message is kept.
 */
class ProgressBar(
    private val running: MutableState<Boolean>,
    private val activeId: MutableState<String?>,
    private val message: Message,
) : DisposableEffectResult {
    override fun dispose() {
        if (activeId.value == message.id) {
            activeId.value = null
            running.value = false
        }
    }
}
