/*
 * Supplies an edit callback that replaces one item of a list held in Compose state.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState

class ListItemSetter(
    private val buf: MutableState<List<String>>,
    private val i: Int,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(changed: String) {
        when (kind) {
            // Copies the list, sets item i and assigns the copy, so the state receives a new list
            // and observers recompose. An index out of range throws.
            0 -> buf.value = buf.value.toMutableList().also { it[i] = changed }
            else -> buf.value = buf.value.toMutableList().also { it[i] = changed }
        }
    }
}
