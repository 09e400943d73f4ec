/*
 * Fills a produced-state holder with a bitmap decoded on the default dispatcher. The value is left
 * as it was until decoding ends, and is set to null when no image can be made.
 */
package ui.lios

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.AppSession
import lios.Block

internal class CommentsLoadEffect(
    private val source: Block,
    private val store: AppSession,
) : suspend (ProduceStateScope<ImageBitmap?>) -> Unit {
    override suspend fun invoke(p1: ProduceStateScope<ImageBitmap?>) {
        p1.value = withContext(Dispatchers.Default, DecodeImageLambda(source, store))
    }
}
