/*
 * Mutes the player. When a file is set, it also loads that file as the media item, prepares it and
 * starts playback once ready. With no file, only the volume changes.
 */
package app.ui.compose

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import java.io.File

private fun loadVideoFileCoroutine(
    route: ExoPlayer,
    currentPage: MutableState<File?>,
) {
    val player = route
    player.volume = 0f
    val tag = currentPage.value ?: return
    player.setMediaItem(MediaItem.fromUri(Uri.fromFile(tag)))
    player.prepare()
    player.playWhenReady = true
}
