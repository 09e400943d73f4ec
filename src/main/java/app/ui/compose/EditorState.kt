package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableLongState

/**
 * Holds editor fields. An id of -1 means no item is selected.
 */
class EditorState {
    val selectedItem: MutableState<Any?> = mutableStateOf(null)
    val title: MutableState<String> = mutableStateOf("")
    val subtitle: MutableState<String> = mutableStateOf("")
    val id: MutableLongState = mutableLongStateOf(-1L)
    val visible: MutableState<Boolean> = mutableStateOf(true)
    var onDismiss: Function0<Unit> = {}
    /** The image picked in the editor (a Uri), null while none is. */
    val selectedUri: MutableState<Any?> = mutableStateOf(null)
    /** Opens the editor's image picker; set by whoever holds the picker. */
    var openPicker: () -> Unit = {}

    /**
     * Restores every field to its initial value. onDismiss is left unchanged.
     */
    fun reset() {
        selectedItem.value = null
        title.value = ""
        subtitle.value = ""
        id.longValue = -1L
        visible.value = true
        selectedUri.value = null
    }

    fun isVisible(): Boolean = visible.value
}
