package ui.lios

import activity.ActivityLauncher
import lios.AppSession

/**
 * Nothing is launched while no alert is set.
 */
internal suspend fun SelectedEntrySender(viewModel: AppSession, sink: ActivityLauncher<String>) {
    val att = viewModel.alert.value
    if (att != null) {
        sink.launch(att.fileName)
    }
}
