/*
 * Launches the launcher with a one-element array holding the session's status text, only if that
 * text is not null.
 */
package ui.lios

import androidx.activity.result.ActivityResultLauncher
import lios.AppSession

internal suspend fun ViewModelValueSender(viewModel: AppSession, sink: ActivityResultLauncher<Array<String>>) {
    val value = viewModel.statusText
    if (value != null) {
        sink.launch(arrayOf(value))
    }
}
