/*
 * Maps an integer kind to a cleanup step: dispose casts target and payload to the types that kind
 * expects, so a mismatched pair throws ClassCastException in every branch but the last. The
 * secondary constructor fixes kind 9 for a view model and a profile id.
 */
package app.cat

import android.media.MediaPlayer
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.call.ui.LayoutListener
import app.media2.CameraRecordSession
import app.miniapp.ui.WebLifecycleObserver
import app.storage.ResourceCloser
import app.ui.compose.ErrorFlagListener
import app.ui.compose.FullScreenIntentObserver
import app.ui.compose.LifecycleCallbackObserver
import app.ui.compose.ToggleStateListener
import su.garrotec.viewmodel.GarrotecViewModel
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

// Releases one kind of resource when the owning effect leaves composition.
class DisposeAction(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : DisposableEffectResult {

    // The scope is not used; it is taken as it comes from the effect builder.
    constructor(scope: DisposableEffectScope, target: Any?, payload: Any?, kind: Int) : this(kind, target, payload)

    constructor(viewModel: GarrotecViewModel, profileId: String) : this(9, viewModel, profileId)

    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        when (kind) {
            // Unregisters the perch by id; a missing id leaves the map unchanged.
            0 -> (target as PerchState).perches.remove(payload as String)
            1 -> {
                val observer = target as ViewTreeObserver
                // Removing a listener from an observer that is no longer alive throws
                // IllegalStateException, so dead observers are skipped.
                if (observer.isAlive) {
                    observer.removeOnGlobalLayoutListener(payload as LayoutListener)
                }
            }
            2 -> {
                val callbackState = payload as MutableState<ValueCallback<Any?>?>
                // Answers any pending callback with null before clearing it, so the caller gets a
                // result before the reference is dropped.
                callbackState.value?.onReceiveValue(null)
                callbackState.value = null
                (target as File).deleteRecursively()
            }
            3 -> (target as LifecycleOwner).lifecycle.removeObserver(payload as WebLifecycleObserver)
            4 -> (target as LifecycleOwner).lifecycle.removeObserver(payload as LifecycleCallbackObserver)
            5 -> (target as LifecycleOwner).lifecycle.removeObserver(payload as FullScreenIntentObserver)
            6 -> {
                (payload as MutableState<Boolean>).value = false
                (target as CameraRecordSession).release(true, false)
            }
            7 -> {
                val listener = payload as ErrorFlagListener
                val player = target as ExoPlayer
                player.removeListener(listener)
                player.release()
            }
            8 -> {
                (target as AtomicBoolean).set(false)
                // The flag is cleared first; then every tracked file is deleted, with failed
                // deletes ignored, and the set is emptied.
                val files = payload as MutableSet<File>
                for (file in files) {
                    file.delete()
                }
                files.clear()
            }
            9 -> {
                val profileId = payload as String
                // Blank ids have nothing to release, so the view model is not called for them.
                if (profileId.isNotBlank()) {
                    (target as GarrotecViewModel).releaseProfileVideo(profileId)
                }
            }
            10 -> (target as LifecycleOwner).lifecycle.removeObserver(payload as LifecycleCallbackObserver)
            11 -> {
                val playerState = target as MutableState<MediaPlayer?>
                // Each call is guarded separately, so a failing stop, such as on a player that was
                // never prepared, still lets release and the file deletion run.
                runCatching { playerState.value?.stop() }
                runCatching { playerState.value?.release() }
                (payload as MutableState<File?>).value?.delete()
            }
            12 -> {
                val listener = payload as ToggleStateListener
                (target as ExoPlayer).removeListener(listener)
            }
            else -> {
                // Guarded one by one, so a failed or mismatched shutdown doesn't stop the close; a
                // wrong type is swallowed here rather than thrown.
                runCatching { (target as ExecutorService).shutdown() }
                runCatching { (payload as ResourceCloser).close() }
            }
        }
    }
}
