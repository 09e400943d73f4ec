/*
 * Loads a bitmap for source into Compose state, trying CachedBitmapLoader on the IO dispatcher
 * first and, when that gives null, DecodeBitmapLambda with the onLoaded fetch function. A
 * successful decode that left bytes in the shared objectRef is written back through
 * BitmapCacheWriter, and a null result records the current time in StickerCache under the source's
 * key.
 */
package app.ui.compose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media2.StickerCache
import app.ui.compose.MessageContent as CachedImage

class CachedImageLoader(
    private val source: String,
    private val bitmapState: MutableState<Bitmap?>,
    private val loadingState: MutableState<Boolean>,
    private val context: Context,
    private val useCache: Boolean,
    private val onLoaded: Function1<*, *>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CachedImage.emojiGroups
        // Returns when a bitmap is already present or loadingState is already true, so a repeated
        // launch loads nothing.
        if (this.bitmapState.value != null || this.loadingState.value) {
            return
        }
        val objectRef: Ref.ObjectRef<Any?> = Ref.ObjectRef()
        var bitmap: Bitmap? = withContext(
            Dispatchers.IO,
        ) { CachedBitmapLoader(this@CachedImageLoader.context, this@CachedImageLoader.source).load() }
        if (bitmap == null) {
            bitmap = withContext(
                Dispatchers.IO,
                DecodeBitmapLambda(
                    this.useCache,
                    this.onLoaded as (String) -> ByteArray?,
                    this.source,
                    objectRef as Ref.ObjectRef<ByteArray?>
                )
            )
        }
        // Timestamps are stored only when StickerCache.keyFor yields a key for the source.
        if (bitmap == null) {
            // Remember when this source last failed to load
            val key: String? = StickerCache.keyFor(this.source)
            if (key != null) {
                StickerCache.cache[key] = System.currentTimeMillis()
            }
        } else if (objectRef.element != null) {
            withContext(
                Dispatchers.IO,
            ) { BitmapCacheWriter(this@CachedImageLoader.context, this@CachedImageLoader.source, objectRef, bitmap).write() }
        }
        CachedImage.emojiGroups
        this.bitmapState.value = bitmap
        // Set even when bitmap is null, so later runs return early instead of retrying.
        this.loadingState.value = true
    }
}
