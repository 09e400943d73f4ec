/*
 * Holds an observable query, initially empty, and a plain set of selections whose changes trigger
 * no recomposition.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class SelectionState {
    val query: MutableState<String> = mutableStateOf("")
    val selected: MutableSet<Any> = mutableSetOf<Any>()
}
