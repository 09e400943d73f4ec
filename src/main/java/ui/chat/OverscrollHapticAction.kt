/*
 * Reacts to the current overscroll amount held in previewOverlay. When its magnitude exceeds the
 * FilenameString threshold, it plays the swish sound at volume 0.38, limited to once per 70 ms. It
 * then launches ReactionBar in rawName with that force flag and the other fields.
 */
package ui.chat

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import app.media2.SoundPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OverscrollHapticAction(
    val FilenameString: Float,
    val time: Context,
    val rawName: CoroutineScope,
    val previewOverlay: MutableFloatState,
    val targetUrl: Float,
    val forceWebpG: Boolean,
    val LOGCAT_RING_SIZE: Int,
    val getExtensionFromMimeType: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        val pairs = previewOverlay.floatValue
        // The sign is ignored: with a threshold of 40, values of 55 and -55 both count as force.
        val force = kotlin.math.abs(pairs) > FilenameString
        if (force) {
            // elapsedRealtime is monotonic, and lastOtherTime lives on SoundPlayer, so the 70 ms
            // limit is shared with every other caller that updates it.
            val now = SystemClock.elapsedRealtime()
            // Throttle the tick sound to at most one every 70 ms.
            if (now - SoundPlayer.lastOtherTime >= 70L) {
                SoundPlayer.lastOtherTime = now
                val cursor = SoundPlayer.sounds
                SoundPlayer.playSound(time, cursor?.swishId, 0.38f)
            }
        }
        // ReactionBar is launched on every call, whether or not force is set, so it also receives
        // the below-threshold case.
        rawName.launch {
            ReactionBar(
                force,
                pairs,
                targetUrl,
                forceWebpG,
                LOGCAT_RING_SIZE,
                previewOverlay,
                getExtensionFromMimeType
            )
        }
    }
}
