package ui.lios

import activity.ActivityLauncher
import lios.AppSession

/**
 * Does nothing when the status text is null, so nothing is launched.
 */
internal suspend fun ViewModelValueSender(viewModel: AppSession, sink: ActivityLauncher<Array<String>>) {
    val value = viewModel.statusText.value
    if (value != null) {
        sink.launch(arrayOf(value))
    }
}
