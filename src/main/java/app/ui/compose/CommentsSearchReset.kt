package app.ui.compose

import androidx.compose.runtime.MutableState

/** Closes a post's comment search (kind 9): [searching] goes false and [query] is emptied. */
class CommentsSearchReset(private val kind: Int, private val searching: MutableState<Boolean>, private val query: MutableState<String>) : () -> Unit {
    override fun invoke() {
        searching.value = false
        query.value = ""
    }
}
