/*
 * Wraps a plain callback so it can run as a suspending coroutine-scope block.
 */
package ui.chat

import kotlinx.coroutines.CoroutineScope

internal class SuspendInvoker(
    private val block: () -> Unit
) {
    suspend operator fun CoroutineScope.invoke() = block()
}
