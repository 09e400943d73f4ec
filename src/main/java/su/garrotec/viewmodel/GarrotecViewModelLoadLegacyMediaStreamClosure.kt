/*
 * Resolves something playable for a message's media and hands it to onDone through
 * MediaStreamTask, using a different mode number on each path. A video stream URL is used when
 * both the id and the message point to video. Otherwise it uses a media URL, and if no URL can be
 * built, the data from getMedia. Any exception posts LoadTask instead, so onDone is still reached
 * on failure.
 */
package su.garrotec.viewmodel

internal class GarrotecViewModelLoadLegacyMediaStreamClosure(
    private val videoId: String,
    private val msg: Message?,
    private val viewModel: GarrotecViewModel,
    private val mediaId: String,
    private val onDone: (String) -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            // A null msg gives no video hint, so it always takes the media path below.
            if (videoId.isNotBlank() &&
                (msg?.videoId.orEmpty().isNotBlank() ||
                    msg?.mediaVideoId.orEmpty().isNotBlank() ||
                    msg?.isVideoMessage == true)
            ) {
                val url = viewModel.api.buildVideoStreamUrl(videoId)
                viewModel.main(MediaStreamTask(0, url, onDone) as () -> Unit)
                return
            }
            // без признаков видео берём медиа-URL, а если его нет — данные из getMedia.
            val streamId = mediaId.ifBlank { videoId }
            val mediaUrl = if (streamId.isBlank()) "" else viewModel.api.buildMediaUrl(streamId)
            if (mediaUrl.isNotBlank()) {
                viewModel.main(MediaStreamTask(1, mediaUrl, onDone) as () -> Unit)
                return
            }
            val res = viewModel.api.getMedia(streamId)
            // An unsuccessful response still posts, passing an empty string as the data.
            val data = if (res.optBoolean("success")) res.optString("data", "") else ""
            viewModel.main(MediaStreamTask(2, data, onDone) as () -> Unit)
        } catch (_: Exception) {
            viewModel.main(LoadTask(onDone, 2) as () -> Unit)
        }
    }

}
