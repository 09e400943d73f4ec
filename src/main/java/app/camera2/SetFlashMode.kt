/*
 * Sets the ImageCapture flash mode from the boolean state: true gives FLASH_MODE_ON, false gives
 * FLASH_MODE_OFF.
 */
package app.camera2

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState

/**
 * Переключает реальный flash CameraX по состоянию flashEnabledState.
 */
internal fun SetFlashMode(
    cameraController: ImageCapture,
    flashEnabledState: MutableState<Boolean>,
) {
    val flashMode = if (flashEnabledState.value) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
    // Takes effect only when called, so later changes to the state need another call.
    cameraController.flashMode = flashMode
}
