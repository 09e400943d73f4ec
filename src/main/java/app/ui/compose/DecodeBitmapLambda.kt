package app.ui.compose

import android.graphics.Bitmap
import android.util.Base64
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import app.media2.MediaPlaybackUtil
import kotlin.jvm.internal.Ref

// Decodes the image bytes (from the callback or from a base64 string) and keeps them in bytesRef.
class DecodeBitmapLambda(
    private val fromCallback: Boolean,
    private val decoder: ((String) -> ByteArray?)?,
    private val input: String,
    private val bytesRef: Ref.ObjectRef<ByteArray?>
) : suspend (CompositionCoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CompositionCoroutineScope): Bitmap? = try {
        // With fromCallback and no decoder the result is null, and bytesRef is then set to null
        // too.
        val bytes = if (fromCallback) decoder?.invoke(input) else Base64.decode(extractBase64Data(input), Base64.DEFAULT)
        // Stored before decoding, so the raw bytes stay available even when bitmap decoding
        // returns null.
        bytesRef.element = bytes
        bytes?.let { MediaPlaybackUtil.decodeWithDefaults(it, 512, 4) }
    } catch (e: Exception) {
        // Any failure, including malformed base64, yields no bitmap instead of propagating.
        null
    }
}
