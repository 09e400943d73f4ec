/*
 * Turns the camera2 session-configuration outcome into one Boolean report through onResult, while
 * updating shared CameraRecordSession state (captureSession, recording, startTimeMs). On success a
 * repeating record request is set on the session and the controller's recorder is started, and
 * only then is true reported. On failure the controller is released and false is reported. If the
 * controller is already closing when configuration finishes, the new session is closed and no
 * result is reported.
 */
package app.media2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.view.Surface

/**
 * Camera2 [CameraCaptureSession.StateCallback] used by [CameraRecordSession].
 * [MODE_DIRECT] also targets the controller's input surface when present and
 * tries to recreate the session on failure; any other mode reports failures directly.
 */
class CaptureSessionCallback(
  private val mode: Int,
  private val controller: CameraRecordSession,
  private val cameraDevice: CameraDevice,
  private val callbackHandler: Handler,
  private val onResult: (Boolean) -> Any?,
  private val surface: Surface
) : CameraCaptureSession.StateCallback() {

  override fun onConfigured(session: CameraCaptureSession) {
    // Any mode other than MODE_DIRECT takes the full path, including MODE_FULL and any unknown
    // value.
    when (mode) {
      MODE_DIRECT -> onConfiguredDirect(session)
      else -> onConfiguredFull(session)
    }
  }

  override fun onConfigureFailed(session: CameraCaptureSession) {
    when (mode) {
      MODE_DIRECT -> {
        // Try to recreate the session; only report failure if that also fails.
        if (!controller.recreateSession(cameraDevice, surface, callbackHandler, onResult)) {
          controller.release(true, false)
          onResult.invoke(false)
        }
      }
      else -> {
        // Other modes make no recovery attempt, so failure is reported at once after the release.
        controller.release()
        onResult.invoke(false)
      }
    }
  }

  private fun onConfiguredDirect(session: CameraCaptureSession) {
    // A session can finish configuring after the controller began closing, so it is closed unused
    // and onResult is not called.
    if (controller.closing) {
      runCatching { session.close() }
    } else {
      // Set before the request is built, so it stays assigned even when a later step throws and
      // the catch branch runs.
      controller.captureSession = session
      try {
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
        builder.addTarget(surface)
        controller.inputSurface?.let { builder.addTarget(it) }
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
        // An exception from any step between request creation and recorder start goes to the catch
        // branch, so recording is marked true only after those steps succeed.
        session.setRepeatingRequest(builder.build(), null, callbackHandler)
        // With a null recorder the start is skipped and the steps below still run.
        controller.recorder?.start()
        controller.recording = true
        controller.startTimeMs = System.currentTimeMillis()
        onResult.invoke(true)
      } catch (e: Exception) {
        // Close this session and try to build a fresh one before giving up.
        runCatching { session.close() }
        // The same onResult is handed on, so when recreation returns true this callback reports
        // nothing itself.
        if (!controller.recreateSession(cameraDevice, surface, callbackHandler, onResult)) {
          controller.release()
          onResult.invoke(false)
        }
      }
    }
  }

  private fun onConfiguredFull(session: CameraCaptureSession) {
    if (controller.closing) {
      runCatching { session.close() }
    } else {
      controller.captureSession = session
      try {
        val builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
        builder.addTarget(surface)
        // Unlike the direct path, only the output surface is targeted and only control and AE
        // modes are set, so AF and AWB keep the record template's defaults.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        session.setRepeatingRequest(builder.build(), null, callbackHandler)
        controller.recorder?.start()
        controller.recording = true
        controller.startTimeMs = System.currentTimeMillis()
        onResult.invoke(true)
      } catch (e: Exception) {
        // There is no recreation here, so any setup exception ends the attempt.
        controller.release()
        onResult.invoke(false)
      }
    }
  }

  companion object {
    const val MODE_DIRECT = 0
    const val MODE_FULL = 1
  }
}
