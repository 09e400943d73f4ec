/*
 * Binds a channel key, a post and a source key so a later suspend call can fetch that post's
 * bitmap, passing the post's e2eeVersion; the result may be null.
 */
package app.link

import android.graphics.Bitmap
import su.garrotec.viewmodel.ChannelPost

class ChannelPostBitmapLoader(
    private val viewModel: MessageForwarder,
    private val channelKey: String,
    private val post: ChannelPost,
    private val sourceKey: String,
) {
    suspend fun load(): Bitmap? =
        viewModel.viewModel.loadChannelPostBitmap(channelKey, post.e2eeVersion, sourceKey)
}
