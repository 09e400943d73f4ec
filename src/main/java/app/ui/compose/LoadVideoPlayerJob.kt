/*
 * Points an ExoPlayer at a local video file and starts it. Without a file, it returns and leaves
 * readyState untouched.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import java.io.File

suspend fun loadVideoPlayerJob(player: ExoPlayer, videoFileState: MutableState<File?>, readyState: MutableState<Boolean>) {
    val file = videoFileState.value ?: return
    // readyState is reset to false before preparing; playWhenReady makes playback begin once the
    // player is ready.
    readyState.value = false; val mediaItem = MediaItem.fromUri(Uri.fromFile(file)); player.setMediaItem(mediaItem); player.prepare(); player.playWhenReady = true
}
