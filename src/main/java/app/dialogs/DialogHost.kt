package app.dialogs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The dialog shown over the app, or null when none is: a screen puts its dialog in [current], the
 * dialog's close and dismiss callbacks set it back to null (AppPermissionsAction 8 and 9).
 */
object DialogHost {
    val current: MutableState<Any?> = mutableStateOf(null)
}
