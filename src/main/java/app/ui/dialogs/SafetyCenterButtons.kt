package app.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.util.messageFragmentDialog

/**
 * «Выделить фрагмент» of the message menu (MessageFragmentDialog): the message [text] with all of
 * it selected, so that the selection can be narrowed and copied. Its body is
 * app/util/MessageDialog.kt (messageFragmentDialog, with MessageDialogContent); this is the name
 * MessageActionMenu2 calls it by.
 */
@Composable
fun SafetyCenterButtons(text: String, onDismiss: () -> Unit) = messageFragmentDialog(0, currentComposer, text, onDismiss)
