/*
 * Fills a Compose produced bitmap state with the chat's avatar, loaded once through the view model
 * when the chat has an avatar id.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun ProduceStateScope<Bitmap?>.AvatarBitmapProducer(
    chat: ChannelGroupChat,
    viewModel: GarrotecViewModel
) {
    // Once value is set, later runs skip the load.
    if (chat.avatarId.isNotBlank() && value == null) value = viewModel.loadChannelPostBitmap(chat.avatarId, 0)
}
