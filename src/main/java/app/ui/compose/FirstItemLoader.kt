/*
 * A suspending function that decodes frames from the shared item's uri when invoked and returns
 * the resulting list.
 */
package app.ui.compose

import android.content.Context
import app.share.ShareItem
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope

class FirstItemLoader(
    private val context: Context,
    private val source: ShareItem
) : suspend (CompositionCoroutineScope) -> List<*> {

    // Falls back to an empty list when decoding fails.
    override suspend fun invoke(scope: CompositionCoroutineScope): List<*> = runCatching {
        // Only the first component of the decode result is kept.
        decodeFrames(context, source.uri, 8, 220).first
    }.getOrDefault(emptyList<Any?>())
}
