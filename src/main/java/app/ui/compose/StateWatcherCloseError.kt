package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Snapshot reader for [SafetyStateWatcher]: reads the four watched states and answers whether any
 * of them holds a value other than the one it held when the watcher was made. Read inside
 * snapshotFlow, so it is evaluated again whenever one of the states changes.
 * Only [kind] 2 (this "any field changed" check) is used.
 */
class StateWatcherCloseError(
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val third: MutableState<*>,
    private val fourth: MutableState<*>,
    private val kind: Int,
) : () -> Boolean {
    private val initial = listOf(first.value, second.value, third.value, fourth.value)

    override fun invoke(): Boolean {
        val current = listOf(first.value, second.value, third.value, fourth.value)
        return current != initial
    }
}
