/*
 * Accepts every emitted item and discards it, so collection only drains the flow.
 */
package app.chat.ui

import kotlinx.coroutines.flow.FlowCollector

class NoOpCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {}
}
