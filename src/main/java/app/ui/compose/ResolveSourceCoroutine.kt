/*
 * Prefers a frame from the video URL found in source. If that URL is blank, it uses a thumbnail
 * built from the source's base64 data.
 */
package app.ui.compose

suspend fun resolveSource(
    context: android.content.Context,
    source: String,
): Any? =
    if (extractVideoUrl(source).isNotBlank()) {
        StickerDefaults.extractFrameBitmap(extractVideoUrl(source))
    } else {
        StickerDefaults.extractVideoThumbnail(context, extractBase64Data(source))
    }
