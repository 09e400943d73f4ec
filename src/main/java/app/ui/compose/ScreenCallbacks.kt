/*
 * Routes many screen events through one callback type. The code given at construction picks a
 * branch that mostly writes the argument, or a value derived from it, into one shared state. A few
 * branches instead build disposers, a VideoView or lazy list items from that state. Each branch
 * casts the state and the argument to the types it needs, so a mismatched pairing throws
 * ClassCastException.
 */
package app.ui.compose

import android.content.Context
import android.widget.VideoView
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.miniapp.ui.ResourceDisposer
import java.io.File
import su.garrotec.viewmodel.GarrotecDocument

/**
 * A set of one-argument callbacks; [action] picks the one that runs against [state].
 */
@Suppress("UNCHECKED_CAST")
class ScreenCallbacks(
    val action: Int,
    val state: MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (action) {
            // The state must be a Set and the argument a map entry. For example, key 5 with the
            // set {3, 5} returns true.
            0 -> (state.value as Set<Any?>).contains((arg as Map.Entry<*, *>).key)
            // Codes 1 and 2 build the same disposer over the current file and differ only in the
            // last flag.
            1 -> TempFileDisposer(arg as DisposableEffectScope, state.value as File?, 1)
            2 -> TempFileDisposer(arg as DisposableEffectScope, state.value as File?, 0)
            3 -> {
                state.value = arg
                Unit
            }
            4 -> {
                state.value = arg
                Unit
            }
            5 -> {
                state.value = arg
                Unit
            }
            6 -> {
                state.value = arg
                Unit
            }
            7 -> {
                state.value = arg
                Unit
            }
            8 -> {
                state.value = arg
                Unit
            }
            // A non-null state labels the button as saving an edit, and null labels it as sending
            // a message.
            9 -> {
                (arg as SemanticsPropertyReceiver).contentDescription =
                    if (state.value != null) "Сохранить правку" else "Отправить сообщение"
                Unit
            }
            10 -> {
                state.value = (arg as LayoutCoordinates).boundsInWindow().topLeft
                Unit
            }
            11 -> {
                //selecting the current id again clears the selection
                val id = arg
                state.value = if (state.value == id) null else id
                Unit
            }
            12 -> {
                state.value = arg
                Unit
            }
            // Codes 13 to 15 replace the state with a one-element list holding the document's id,
            // so any earlier list is discarded.
            13 -> {
                state.value = listOf((arg as GarrotecDocument).docId)
                Unit
            }
            14 -> {
                state.value = listOf((arg as GarrotecDocument).docId)
                Unit
            }
            15 -> {
                state.value = listOf((arg as GarrotecDocument).docId)
                Unit
            }
            16 -> {
                state.value = arg
                Unit
            }
            17 -> {
                state.value = arg
                Unit
            }
            // Stores the constant's name as a String, not the constant itself.
            18 -> {
                state.value = (arg as Enum<*>).name
                Unit
            }
            19 -> {
                state.value = arg
                Unit
            }
            20 -> {
                state.value = (arg as Enum<*>).name
                Unit
            }
            21 -> {
                state.value = arg
                Unit
            }
            22 -> {
                state.value = arg
                Unit
            }
            23 -> {
                state.value = arg
                Unit
            }
            // The item count is taken from the list's size when this runs. ListItemContent is
            // handed the state itself.
            24 -> {
                (arg as LazyListScope).items(
                    count = (state.value as List<*>).size,
                    // The row class itself: wrapped in composableLambdaInstance it can't be called as a Function4 under Robolectric.
                    itemContent = ListItemContent(state)
                        as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }
            25 -> {
                val text = arg as String
                // Longer text is dropped and the previous value stays. Exactly 300 characters is
                // accepted.
                if (text.length <= 300) {
                    state.value = text
                }
                Unit
            }
            26 -> ResourceDisposer(state, arg as DisposableEffectScope)
            27 -> {
                // Errors from the view go to the state through VideoErrorListener with code 1.
                val view = VideoView(arg as Context)
                view.setOnPreparedListener(VideoAutoPlayListener(view))
                view.setOnErrorListener(VideoErrorListener(1, state))
                view
            }
            28 -> {
                val text = arg as String
                // Like code 25 but with a 30-character limit, so 31 characters leave the state
                // unchanged.
                if (text.length <= 30) {
                    state.value = text
                }
                Unit
            }
            else -> {
                // Any code above 28 or below 0 just stores the argument.
                state.value = arg
                Unit
            }
        }
    }
}
