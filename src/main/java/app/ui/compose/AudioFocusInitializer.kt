/*
 * Runs sound setup at most once for the shared SoundPlayer: the first call marks it loaded, stores
 * the audio service and starts loading sounds, and later calls do nothing.
 */
package app.ui.compose

import android.content.Context
import android.media.AudioManager
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import kotlinx.coroutines.launch
import app.media2.SoundLoader
import app.media2.SoundPlayer

class AudioFocusInitializer(val context: Context) : suspend (CompositionCoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CompositionCoroutineScope) {
        var shouldLoad: Boolean
        // Reading and setting the flag under one lock means two concurrent calls cannot both see
        // it false.
        synchronized(SoundPlayer) {
            shouldLoad = !SoundPlayer.loaded
            SoundPlayer.loaded = true
        }
        if (shouldLoad) {
            val appContext: Context = context.applicationContext
            SoundPlayer.audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            // The load runs in SoundPlayer.scope, so its lifetime follows that scope rather than
            // the scope passed in.
            SoundPlayer.scope.launch { SoundLoader(appContext).load() }
        }
    }
}
