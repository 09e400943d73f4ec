/*
 * Suspend task whose only step stops MusicPlayer playback.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope

class ErrorLogTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MusicPlayer.stop()
    }
}
