/*
 * Suspending block that stops MusicPlayer when run in a coroutine scope.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope

val backgroundInitAction: suspend CoroutineScope.() -> Unit = {
    MusicPlayer.stop()
}
