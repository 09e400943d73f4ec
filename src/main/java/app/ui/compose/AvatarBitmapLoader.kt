package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.attachment.MediaCacheUtils
import app.invite.InviteEntry
import app.invite.InviteLinks

/**
 * Rebuilds the QR bitmap from the current entry's token; no token clears the bitmap.
 */
class AvatarBitmapLoader(
    private val imageState: MutableState<InviteEntry?>,
    private val bitmapState: MutableState<Bitmap?>
) {
    fun load() {
        val t = imageState.value?.token
        bitmapState.value = if (t != null) {
            // QR is rendered at 720 px from the full invite link.
            MediaCacheUtils.createQrBitmap(720, InviteLinks.buildInviteLink(t))
        } else null
    }
}
