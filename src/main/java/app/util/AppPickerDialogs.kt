package app.util

import androidx.compose.runtime.Composable

/**
 * The picker dialogs composed ahead of the Lios apps page opened from a chat (ComposeContent
 * kind 5). None of them shows: the apps page asks for its pickers itself, so
 * nothing is drawn here.
 */
@Composable
fun AppPickerDialogs() {
}
