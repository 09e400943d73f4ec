package app.util

import media.MediaRequest
import picker.MediaType

object RequestBodies {
    fun createMediaBody(): MediaRequest =
        MediaRequest().apply {
            // Only images are requested.
            mediaType = MediaType.IMAGE
        }
}
