/*
 * Bridges a TextureView's surface lifecycle to video recording: when the surface becomes
 * available, it passes the view, both states, the scope, the view model and the session to
 * startVideoRecording.
 */
package app.ui.compose

import android.graphics.SurfaceTexture
import android.view.TextureView
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import app.media2.CameraRecordSession
import su.garrotec.viewmodel.GarrotecViewModel

class SurfaceTextureBinder(
    private val textureView: TextureView,
    private val readyState: MutableState<Boolean>,
    private val surfaceState: MutableState<Any?>,
    private val scope: CompositionCoroutineScope,
    private val viewModel: GarrotecViewModel,
    private val holder: CameraRecordSession
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) =
        startVideoRecording(textureView, readyState, surfaceState, scope, viewModel, holder)
    /**
     * Returning true tells the TextureView to release the SurfaceTexture itself once it is
     * destroyed.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
    /**
     * Size changes and per-frame updates trigger nothing.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
}
