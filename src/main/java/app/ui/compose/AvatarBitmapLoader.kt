/*
 * Renders state into bitmaps for Compose. AvatarBitmapLoader writes a QR image of the current
 * invite's link into a bitmap state. AvatarBitmapLoader4 is a suspend block for a produce-state
 * scope that loads a channel's first avatar through the view model.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.attachment.MediaCacheUtils
import app.invite.Entry as InviteEntry
import app.invite.InviteLinks
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

class AvatarBitmapLoader(
    private val imageState: MutableState<InviteEntry?>,
    private val bitmapState: MutableState<Bitmap?>
) {
    fun load() {
        val t = imageState.value?.token
        // A missing entry or token sets the bitmap to null rather than leaving the previous QR in
        // place.
        bitmapState.value = if (t != null) {
            MediaCacheUtils.createQrBitmap(720, InviteLinks.buildInviteLink(t))
        } else null
    }
}

class AvatarBitmapLoader4(
    val viewModel: GarrotecViewModel,
    val channel: Channel
) : suspend (ProduceStateScope<Bitmap?>) -> Unit {

    override suspend fun invoke(producer: ProduceStateScope<Bitmap?>) {
        // With no avatar ids, or a blank first id, the produced value becomes null and nothing is
        // loaded.
        val s = channel.avatarIds.firstOrNull() ?: ""
        val b = if (!s.isBlank()) {
            viewModel.loadAvatarBitmap(s)
        } else {
            null
        }
        producer.value = b
    }
}
