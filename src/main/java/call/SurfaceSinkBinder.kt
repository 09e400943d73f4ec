/*
 * Binds a video track to a renderer whenever its surface is created. The renderer is removed
 * first, ignoring failure, so it is never added as a sink twice, and surface changes and
 * destruction are ignored.
 */
package call

import android.view.SurfaceHolder
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

class SurfaceSinkBinder(
    tag: String,
    private val track: VideoTrack,
    private val renderer: SurfaceViewRenderer,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        track.runCatching { removeSink(renderer) }
        track.addSink(renderer)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
}
