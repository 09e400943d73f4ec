/*
 * Routes the completion of a screen flash back to whatever started it. Mode 0 hands it to a
 * ScreenFlashWrapper, which runs its pending listener under its lock. Any other mode completes a
 * future callback with null.
 */
package screenflash

import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as ResultCallback

/**
 * Listener passed to `ScreenFlash.apply`. Mode 0 completes the owning [ScreenFlashWrapper];
 * any other mode completes the owning [ResultCallback].
 */
class ScreenFlashListener(val owner: Any, val mode: Int) : ImageCapture.ScreenFlashListener {
    override fun onCompleted() = fire()


    /** Invokes listener's callback. */
    fun fire() {
        when(mode) {
            0 -> {
                // The cast throws if owner is not a ScreenFlashWrapper. A null pending listener is
                // only logged, and the callback still runs but then calls nothing.
                val wrapper = owner as ScreenFlashWrapper
                synchronized(wrapper.lock) {
                    if (wrapper.listener == null) {
                        Logger.w("ScreenFlashWrapper", "apply: pending listener is null!")
                    }
                    wrapper._invokeScreenFlashListenerCallback()
                }
            }
            else -> {
                Logger.d("Camera2CapturePipeline", "ScreenFlash#apply: screen flash applied")
                (owner as ResultCallback<Any?>).set(null)
            }
        }
    }
}
