/*
 * Passes a coroutine scope to MusicPlayer, which uses it for background loading and progress
 * polling.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope

class SetMusicScopeAction(private val scope: CoroutineScope) {
    suspend fun invoke() {
        MusicPlayer.setScope(scope)
    }
}
