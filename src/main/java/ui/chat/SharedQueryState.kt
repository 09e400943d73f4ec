/*
 * A single app-wide observable query string; any write recomposes the composables that read it.
 */
package ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object SharedQueryState {
    val queryState: MutableState<String> = mutableStateOf("")
}
