package app.ui.music

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import app.ui.compose.MusicMessage

/**
 * Shows [content] for one track: the content is keyed on the track id, so state remembered for
 * one track is never reused for another.
 */
@Composable
fun PreparedMusic(music: MusicMessage, content: @Composable () -> Unit) {
    key(music.id) {
        content()
    }
}
