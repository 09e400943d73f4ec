/*
 * Builds a system photo-picker request limited to images, so videos cannot be chosen.
 */
package app.util

import androidx.activity.result.PickVisualMediaRequest as MediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia as MediaType

object RequestBodies {
    fun createMediaBody(): MediaRequest =
        androidx.activity.result.PickVisualMediaRequest(
            MediaType.ImageOnly
        )
}
