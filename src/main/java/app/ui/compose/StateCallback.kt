package app.ui.compose

import android.view.View
import androidx.compose.runtime.MutableState
import gesture.GestureState
import ui.chat.performCueHaptic

/**
 * Keeps the latest gesture state while it has an intent and plays its cue on the view.
 * Every kind behaves the same.
 */
class StateCallback(
    private val state: MutableState<GestureState?>,
    private val view: View,
    private val kind: Int,
) : (GestureState) -> Unit {
    override fun invoke(st: GestureState) {
        // A state with no intent clears the held value to null.
        state.value = if (st.intent != null) st else null
        // The cue plays even when the state was just cleared.
        st.cue?.let { cueVal ->
            view.performCueHaptic(cueVal)
        }
    }
}
