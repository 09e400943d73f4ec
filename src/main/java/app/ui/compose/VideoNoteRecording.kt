package app.ui.compose

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.TextureView
import androidx.compose.runtime.MutableState
import app.media2.CameraOpenCallback
import app.media2.CameraRecordSession
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Starts a video message: opens the front camera (the first camera when the device has none) on a
 * thread of its own, records it with sound into a cache file through [holder]'s MediaRecorder and
 * shows the frames on [textureView] (the preview surface goes to [surfaceState]). [readyState]
 * turns true once frames are being recorded. On any failure [holder] is released, [readyState]
 * stays false, [surfaceState] is cleared and the view model shows a toast.
 * The recording size, bit rates and orientation hint are this function's own choice.
 */
fun startVideoRecording(
    textureView: TextureView,
    readyState: MutableState<Boolean>,
    surfaceState: MutableState<Any?>,
    scope: CoroutineScope,
    viewModel: GarrotecViewModel,
    holder: CameraRecordSession,
) {
    val texture = textureView.surfaceTexture ?: return
    val context = holder.context
    // The camera reports on its own thread; the states are written on the main thread.
    val onResult: (Boolean) -> Any? = { ok ->
        scope.launch(Dispatchers.Main) {
            readyState.value = ok
            if (!ok) {
                surfaceState.value = null
                viewModel.setToast("Не удалось включить камеру")
            }
        }
    }
    try {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val ids = manager.cameraIdList
        val cameraId = ids.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
        } ?: ids.first()
        val thread = HandlerThread("video-message").also { it.start() }
        val handler = Handler(thread.looper)
        holder.closing = false
        holder.thread = thread
        holder.handler = handler
        val file = File.createTempFile("video_message_", ".mp4", context.cacheDir)
        holder.outputFile = file
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
        holder.recorder = recorder
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT)
        recorder.setVideoFrameRate(30)
        recorder.setVideoEncodingBitRate(2_000_000)
        recorder.setAudioSamplingRate(44100)
        recorder.setAudioEncodingBitRate(128_000)
        // The front sensor is mounted turned; the hint lets players show the video upright.
        recorder.setOrientationHint(270)
        recorder.setOutputFile(file.absolutePath)
        recorder.prepare()
        texture.setDefaultBufferSize(VIDEO_WIDTH, VIDEO_HEIGHT)
        val preview = Surface(texture)
        holder.inputSurface = preview
        surfaceState.value = preview
        manager.openCamera(cameraId, CameraOpenCallback(holder, recorder, handler, onResult), handler)
    } catch (e: Exception) {
        // No camera permission (SecurityException), no camera, or a recorder that can't prepare.
        holder.release(deleteOutput = true, quitNow = true)
        onResult(false)
    }
}

private const val VIDEO_WIDTH = 640
private const val VIDEO_HEIGHT = 480
