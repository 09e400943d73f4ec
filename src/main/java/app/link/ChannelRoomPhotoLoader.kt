/*
 * Fetches a room message's photo by its mediaId through the channel-post bitmap loader, passing 0
 * as the second argument.
 */
package app.link

import android.graphics.Bitmap
import su.garrotec.viewmodel.ChannelRoomMessage

class ChannelRoomPhotoLoader(
    private val viewModel: MessageForwarder,
    private val roomMessage: ChannelRoomMessage,
) {
    suspend fun load(): Bitmap? = viewModel.viewModel.loadChannelPostBitmap(roomMessage.mediaId, 0)
}
