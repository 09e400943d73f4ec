package app.ui.compose

import android.graphics.Bitmap

/** What loading a chat photo gave: the photo, or [ChatPhotoMissing] when there is none. */
sealed interface ChatPhoto

/** The chat's photo, loaded. */
class ChatPhotoLoaded(val bitmap: Bitmap) : ChatPhoto

/** The chat has no photo (or it could not be loaded). */
object ChatPhotoMissing : ChatPhoto
