/*
 * Handles the result of opening the camera for a recording held in a shared CameraRecordSession.
 * When the device opens, it stores the device on the session and starts a capture session aimed at
 * the recorder's surface and, if present, the session's input surface. A direct-mode
 * CaptureSessionCallback receives the outcome. If creating the session throws, the session is
 * asked to retry with the recorder surface alone. Errors and disconnects close the camera, release
 * the session and report false.
 */
package app.media2

import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Handler
import androidx.core.os.ExecutorCompat
import android.media.MediaRecorder

/** Колбэк открытия камеры */
class CameraOpenCallback(
    val session: CameraRecordSession,
    val recorder: MediaRecorder,
    val handler: Handler,
    val callback: (Boolean) -> Any?
) : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {
        // If release has already begun, the newly opened device is closed and never stored, so it
        // cannot outlive the session; the callback is not invoked on this path.
        if (session.closing) { runCatching { camera.close() }; return }
        session.cameraDevice = camera
        val recSurface = recorder.surface
        val hdlr = handler
        val cb = callback
        // The recorder surface always comes first, and the input surface is added only when it is
        // non-null, so the list holds one or two outputs.
        val surfaces = buildList { add(recSurface); session.inputSurface?.let(::add) }
        val sessionCb = CaptureSessionCallback(CaptureSessionCallback.MODE_DIRECT, session, camera, hdlr, cb, recSurface)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val executor = ExecutorCompat.create(hdlr)
                @Suppress("DEPRECATION")
                val outputs = surfaces.map { android.hardware.camera2.params.OutputConfiguration(it) }
                @Suppress("DEPRECATION")
                val cfg = android.hardware.camera2.params.SessionConfiguration(android.hardware.camera2.params.SessionConfiguration.SESSION_REGULAR, outputs, executor, sessionCb)
                camera.createCaptureSession(cfg)
            } else {
                @Suppress("DEPRECATION")
                camera.createCaptureSession(surfaces, sessionCb, hdlr)
            }
        } catch (_: Exception) {
            // recreateSession returns false only when there is no input surface or the session is
            // closing, and only then is the output deleted and false reported. When it returns
            // true, it has already handled its own failure.
            if (!session.recreateSession(camera, recSurface, hdlr, cb)) { session.release(deleteOutput = true); callback(false) }
        }
    }
    /**
     * Release here uses the default deleteOutput=true, so a partly written file is removed.
     */
    override fun onError(camera: CameraDevice, error: Int) { runCatching { camera.close() }; session.release(); callback(false) }
    override fun onDisconnected(camera: CameraDevice) { runCatching { camera.close() }; session.release(); callback(false) }
}
