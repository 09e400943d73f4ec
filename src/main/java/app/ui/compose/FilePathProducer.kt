/*
 * Producer for produceState. For URIs starting with "file:", it runs readVideoDuration on the IO
 * dispatcher and publishes the result. For any other URI, the value is left unchanged.
 */
package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FilePathProducer(private val uriState: State<String>) {
    suspend fun ProduceStateScope<Any?>.produce() {
        val uri = uriState.value
        if (!uri.startsWith("file:")) {
            return
        }
        value = withContext(Dispatchers.IO) { readVideoDuration(uriState) }
    }
}
