/*
 * Sets the value to null first, so an old result is gone while checks are collected on IO.
 */
package ui.lios

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResetAndFetchLambda : suspend (ProduceStateScope<Any?>) -> Unit {
    override suspend fun invoke(p1: ProduceStateScope<Any?>) {
        p1.value = null
        p1.value = withContext(Dispatchers.IO, SafeFetchLambda())
    }
}
