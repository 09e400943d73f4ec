package call

import kotlin.jvm.internal.Ref
import org.webrtc.CapturerObserver
import org.webrtc.VideoFrame
import org.webrtc.VideoSource

/**
 * Observer, который проксирует события захвата в VideoSource и считает кадры.
 */
class FrameCountingObserver(
    private val source: VideoSource,
    private val counter: Ref.IntRef,
) : CapturerObserver {
    override fun onCapturerStarted(success: Boolean) {
        source.capturerObserver.onCapturerStarted(success)
    }

    override fun onCapturerStopped() {
        source.capturerObserver.onCapturerStopped()
    }

    override fun onFrameCaptured(frame: VideoFrame) {
        // The counter is a shared Ref, so its holder sees the count. Each frame is counted before
        // it is forwarded.
        val count = ++counter.element
        if (count == 1 || count % 30 == 0) {
            // первый и каждый 30-й кадр: без действий
        }
        source.capturerObserver.onFrameCaptured(frame)
    }
}
