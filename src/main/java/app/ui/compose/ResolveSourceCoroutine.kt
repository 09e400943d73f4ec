package app.ui.compose

private suspend fun resolveSource(
    context: android.content.Context,
    source: String?,
): Any? =
    if (StickerDefaults.extractVideoUrl(source).isNotBlank()) {
        // A non-blank video URL wins; otherwise the Base64 payload in source is used to build the
        // thumbnail.
        StickerDefaults.thumbnailFromUrl(StickerDefaults.extractVideoUrl(source))
    } else {
        StickerDefaults.extractVideoThumbnail(context, StickerDefaults.extractBase64Data(source))
    }
