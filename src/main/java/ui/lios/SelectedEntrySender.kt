/*
 * Launches the activity launcher with the session's alert when one is set, and otherwise does
 * nothing.
 */
package ui.lios

import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import lios.AppSession

internal suspend fun SelectedEntrySender(viewModel: AppSession, sink: ActivityLauncher<String>) {
    val att = viewModel.alert
    if (att != null) {
        sink.launch(att)
    }
}
