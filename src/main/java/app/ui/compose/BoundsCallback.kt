package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Layout and semantics callbacks over one state, by [kind]:
 * 9, the send button's semantics: "Сохранить" while [state] holds a message being edited (the button then shows a
 * check mark), else "Отправить";
 * 10 (and any other), a positioning callback: the element's offset in the root goes into [state].
 */
class BoundsCallback(private val kind: Int, private val state: MutableState<*>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            9 -> (arg as SemanticsPropertyReceiver).contentDescription =
                if (state.value != null) "Сохранить" else "Отправить"
            else -> (state as MutableState<Offset>).value = (arg as LayoutCoordinates).positionInRoot()
        }
    }
}
