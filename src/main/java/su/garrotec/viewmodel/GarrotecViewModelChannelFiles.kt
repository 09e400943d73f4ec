package su.garrotec.viewmodel

import android.net.Uri

/**
 * Downloads the file attached to channel [post] and saves it to Downloads under its own name and
 * type. The file went up through the video stream (encrypted with the channel key when the post is
 * encrypted), so it comes down by a fresh signed URL and is decrypted as content "file" when
 * [ChannelPost.e2eeVersion] is set. [onDone] gets the saved file's URI (null when nothing was
 * saved) and its MIME type, on the main thread, with a toast (GarrotecViewModelDownloadChannelPostFileClosure).
 */
fun GarrotecViewModel.downloadChannelPostFile(post: ChannelPost, onDone: (Uri?, String) -> Unit) {
    val file = post.file
    if (file == null || post.fileId.isBlank()) {
        onDone(null, file?.mime.orEmpty())
        return
    }
    val channelId = channelPostsLoadedFor ?: currentChannel?.channelId.orEmpty()
    io(GarrotecViewModelDownloadChannelPostFileClosure(this, post, channelId, onDone, file))
}
