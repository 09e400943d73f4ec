/*
 * Holds two app-wide Compose state values, an active item of any type and a long timestamp
 * starting at 0; writing either recomposes its readers.
 */
package ui.chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object ChatStates {

    var activeItem by mutableStateOf<Any?>(null)

    var lastTime by mutableLongStateOf(0L)

}
