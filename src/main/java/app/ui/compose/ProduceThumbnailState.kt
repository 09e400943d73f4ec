/*
 * Runs ThumbnailLoader for the URI on the IO dispatcher and publishes its result as the produced
 * state.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers

suspend fun ProduceStateScope<Any?>.ProduceThumbnailState(
    context: Context,
    item: Uri
) {
    value = kotlinx.coroutines.withContext(Dispatchers.IO) {
        ThumbnailLoader(context, item)
    }
}
