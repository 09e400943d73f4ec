package screenflash

import app.emoji2.Logger
import callback.ResultCallback

/**
 * Listener passed to `ScreenFlash.apply`. Mode 0 completes the owning [ScreenFlashWrapper];
 * any other mode completes the owning [ResultCallback].
 */
class ScreenFlashListener(val owner: Any, val mode: Int)  {

    /** Invokes listener's callback. */
    fun fire() {
        // Mode selects the cast of owner, so a mismatched pair throws ClassCastException here
        // rather than at construction.
        when(mode) {
            0 -> {
                val wrapper = owner as ScreenFlashWrapper
                // Same lock the wrapper uses, so this nests safely when already held by the
                // wrapper's own thread.
                synchronized(wrapper.lock) {
                    if (wrapper.listener == null) {
                        Logger.log(5, "ScreenFlashWrapper")
                    }
                    wrapper._invokeScreenFlashListenerCallback()
                }
            }
            else -> {
                // Completes the owner with a null result.
                Logger.log(3, "Camera2CapturePipeline")
                (owner as ResultCallback).onResult(null)
            }
        }
    }
}
