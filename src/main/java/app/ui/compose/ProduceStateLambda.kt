/*
 * Calls resolveSource for source on the IO dispatcher and stores the result as the produced
 * state's value.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<Any?>.produceStateLambda(source: String, context: Context) {
    this.value = withContext(Dispatchers.IO) { resolveSource(context, source) }
}
