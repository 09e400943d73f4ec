package app.camera2

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.camera.view.PreviewView as ScaledImageView
import kotlinx.coroutines.CoroutineScope

/**
 * Once the camera provider is ready, runs the capture task on the main thread,
 * provided there is a target and flash is enabled.
 */
internal fun ShowFlashState(
    scope: CoroutineScope,
    context: Context,
    flashModeState: MutableState<ScaledImageView?>,
    flashEnabledState: MutableState<Boolean>,
    lifecycleOwner: LifecycleOwner,
    cameraController: ImageCapture,
    screenFlashState: MutableState<Boolean>
) {
    // Does nothing without a flash target or when flash is disabled, so the camera provider is
    // never requested then.
    val flash = flashModeState.value ?: return
    if (!flashEnabledState.value) return
    val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
    // The task runs on the main executor once the provider future completes, so it may start after
    // this function returns.
    cameraProviderFuture.addListener(
        CameraBindTask(cameraProviderFuture, lifecycleOwner, cameraController, flash, screenFlashState), ContextCompat.getMainExecutor(context)
    )
}
