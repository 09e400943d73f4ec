package app.ui.compose

/** What loading a chat photo gave (loadChatPhoto): the view-once photo's states, [ReadyBitmap] or [BitmapUnavailable]. */
typealias ChatPhotoLoaded = ReadyBitmap

/** The chat has no photo (or it could not be loaded). */
typealias ChatPhotoMissing = BitmapUnavailable
