@file:JvmName("MediaPickRequest")

package picker

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

/** What the attachment menu's gallery item asks the photo picker for: photos and videos. */
fun mediaPickRequest(): PickVisualMediaRequest = PickVisualMediaRequest(PickVisualMedia.ImageAndVideo)
