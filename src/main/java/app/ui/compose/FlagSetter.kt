/*
 * Sets the wrapped Compose boolean state to true from inside a coroutine scope; nothing here
 * resets it.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope

class FlagSetter(private val flag: MutableState<Boolean>) {
    suspend fun CompositionCoroutineScope.setFlag() {
        flag.value = true
    }
}
