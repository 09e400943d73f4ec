package app.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.ui.compose.SafetyReportDialog

/** The report of a message from its action menu: the safety report dialog with the message [text] as evidence. */
@Composable
fun SafetyCenterButtons(text: String, onDismiss: () -> Unit) {
    SafetyReportDialog("message", "", text, onDismiss, currentComposer, 0)
}
