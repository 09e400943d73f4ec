package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import app.media.MediaProcessor

class DoubleTapListener(val host: MediaProcessor) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true marks the double tap as handled whatever the host does.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        // The tap position is read but not forwarded; the gesture is only consumed.
        e.x; e.y; return true
    }
}
