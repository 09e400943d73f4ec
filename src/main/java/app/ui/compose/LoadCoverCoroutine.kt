/*
 * Puts non-null cover bytes into inviteLink. Null leaves inviteLink unchanged and shows a toast
 * through the model instead.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

fun loadCoverCoroutine(
    uri: ByteArray?,
    model: GarrotecViewModel,
    inviteLink: MutableState<ByteArray?>,
) {
    uri?.let {
        inviteLink.value = it
        return@loadCoverCoroutine
    }
    model.setToast("Не удалось открыть обложку")
}
