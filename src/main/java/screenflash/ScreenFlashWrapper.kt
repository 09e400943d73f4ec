/*
 * Wraps an optional ScreenFlash so a caller learns when the flash completes. apply stores a
 * flashing flag and the caller's listener under the lock, then forwards to the delegate with a
 * ScreenFlashListener that calls back into this wrapper. With no delegate, the listener runs at
 * once. clear resets the flag and clears the delegate only while a flash is pending.
 */
package screenflash

import androidx.camera.core.ImageCapture.ScreenFlash
import androidx.camera.core.ImageCapture.ScreenFlashListener as FlashListener
import androidx.camera.core.Logger

/** A wrapper over existing screen flash that calls listener */
class ScreenFlashWrapper(val delegate: ScreenFlash?) :
    ScreenFlash {
    var flashing: Boolean = false
    var listener: FlashListener? = null
    val lock = Any()

    override fun apply(expirationTimeMillis: Long, listener: FlashListener) {
        synchronized(lock) {
            this.flashing = true
            this.listener = listener
        }
        if (delegate != null) {
            delegate.apply(expirationTimeMillis, ScreenFlashListener(this, 0))
        } else {
            // No wrapped screen flash; invoke the listener right away.
            Logger.e("ScreenFlashWrapper", "apply: screenFlash is null!")
            _invokeScreenFlashListenerCallback()
        }
    }

    fun clearScreenFlash() {
        synchronized(lock) {
            if (this.flashing) {
                if (delegate != null) {
                    delegate.clear()
                } else {
                    // Doesn't accept screen flash. Do nothing.
                    Logger.e("ScreenFlashWrapper", "clear: screenFlash is null!")
                }
            } else {
                Logger.w("ScreenFlashWrapper", "clear: none pending!")
            }
            flashing = false
        }
    }

    fun _invokeScreenFlashListenerCallback() {

        // ScreenFlashListener.fire already holds this lock when it calls in. JVM monitors are
        // reentrant, so taking it again does not deadlock. Nulling listener afterwards means a
        // second completion calls nothing.
        synchronized(lock) {
            val screenFlashListener = this.listener
            screenFlashListener?.onCompleted()

            this.listener = null
        }
    }

    override fun clear() {
        clearScreenFlash()
    }
}
