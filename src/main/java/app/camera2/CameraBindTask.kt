package app.camera2

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

/**
 * The quick camera's binding, run once the camera provider is ready (the capture task of
 * [ShowFlashState]): a preview into [view] and [capture], on the front lens when [useFrontLens]
 * holds true. The old use cases are unbound first, so switching lenses replaces them; a failure
 * leaves the camera unbound.
 */
class CameraBindTask(
    private val future: ListenableFuture<ProcessCameraProvider>,
    private val owner: LifecycleOwner,
    private val capture: ImageCapture,
    private val view: PreviewView,
    private val useFrontLens: MutableState<Boolean>,
) : Runnable {
    override fun run() {
        runCatching {
            val provider = future.get()
            val preview = Preview.Builder().build().also { it.surfaceProvider = view.surfaceProvider }
            provider.unbindAll()
            val selector = if (useFrontLens.value) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
            provider.bindToLifecycle(owner, selector, preview, capture)
        }
    }
}
