package handlers

import androidx.compose.runtime.MutableState

/**
 * The «select all» rows of the delete-messages dialog (DeleteMessagesDialog): while [allSelected]
 * a tap empties the selection, otherwise it selects every entry of [items]. Kind 5 selects
 * messages by id (the own messages of the EDIT tab), kind 6 the days of the FILTERED_DAYS tab by
 * their keys (the map entries it lists).
 */
class SelectAllAction(
    private val allSelected: Boolean,
    private val items: List<*>,
    private val selection: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val state = selection as MutableState<Any?>
        state.value = when {
            allSelected -> emptySet<String>()
            kind == 5 -> items.mapTo(LinkedHashSet()) { (it as su.garrotec.viewmodel.Message).id }
            else -> items.mapTo(LinkedHashSet()) { (it as Map.Entry<*, *>).key as String }
        }
    }
}
