package app.ui.compose

import androidx.compose.runtime.MutableState

/** The story viewer's state helpers as its callers name them (the facade of the original StoryViewer file). */
object StoryViewer {
    /** Opens or closes the viewer: writes [value] into its shown flag. */
    @JvmStatic
    fun setStateValue(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
