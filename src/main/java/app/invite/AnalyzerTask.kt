/*
 * Runs one of two jobs chosen by kind: binding a camera preview and an analysis use case to a
 * lifecycle, or analyzing one camera frame with a code scanner. For kind 0 it obtains the camera
 * provider and builds and validates an analysis config. It then installs an AnalyzerHolder
 * carrying the scanner, a done state and a result callback, drops all earlier bindings and binds
 * the back camera. For other kinds it wraps the frame with its timestamp, rotation and matrix,
 * converts it to an InputFrame, logs at a limited rate and submits it to the detector. The mapped
 * result goes to the callback and to a second listener built from the frame, and the completer is
 * resolved at the end, or failed when the core is detached.
 */
package app.invite

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.os.SystemClock
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner as u_2

import barcode.CodeScanner
import camera.AnalysisConfig
import camera.AnalyzerHolder
import camera.ConfigValidator
import camera.OptionsBundle
import concurrent.Completer
import detector.ScannerCore
import errors.MlException
import events.ImageInfoBuilder
import failures.DetachedException
import futures.PendingResult
import loader.LazyLoader
import logging.LogTask
import preview.PreviewSurfaceView
import provider.CameraProvider
import records.EventRecord
import results.ResultMapper
import runtime.BackgroundExecutor
import scan.ResultCallback
import setup.UseCaseBuilder
import shared.LogEvent
import slots.AnalyzerSlot
import tasks.CancellationToken
import tasks.CompletionListener
import tasks.ListenerEntry
import tasks.Task
import tasks.TaskExecutors
import telemetry.EventKind
import telemetry.ImageFormat
import telemetry.ImageInfo
import telemetry.ImageSource
import telemetry.LoggerOptions
import telemetry.LoggerRegistry
import telemetry.UsageLogger
import usecase.AnalysisCase
import usecase.AnalysisCore
import usecase.CameraChoice
import usecase.FrameInfo
import usecase.FrameProxy
import usecase.SettableFrame
import util.Checks
import util.LibraryVersions
import vision.InputFrame
import work.DetectCall

import java.nio.Buffer
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/**
 * Runnable shared by the camera binding (kind 0) and the step that hands one analysis frame
 * to the code scanner (any other kind).
 */
class AnalyzerTask(
    val source: Any?,
    val resource: AutoCloseable?,
    val target: Any?,
    val subject: Any?,
    val detail: Any?,
    val holder: Any?,
    val sink: Any?,
    val kind: Int,
) : Runnable {
    /**
     * Each field is cast according to kind, so the constructor arguments must have the types the
     * chosen branch expects, or a ClassCastException is thrown.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val future = source as PendingResult
                val executor = resource as ExecutorService
                val owner = target as u_2
                val previewView = subject as PreviewSurfaceView
                val scanner = detail as CodeScanner
                val state = holder as MutableState<*>
                val function = sink as Function1<*, *>
                try {
                    // Any exception from here through bindToLifecycle is caught and logged. If it
                    // happens after unbindAll, the earlier bindings are already gone.
                    val provider = future.get() as CameraProvider
                    val preview = UseCaseBuilder(6).buildPreview()
                    preview.setSurfaceProvider(previewView.getSurfaceProvider())
                    val options = UseCaseBuilder(4).config
                    // The backpressure strategy is inserted before the bundle is built, so the
                    // config passed to validation already carries it.
                    options.insert(AnalysisConfig.BACKPRESSURE_STRATEGY, 0)
                    val config = AnalysisConfig(OptionsBundle.from(options))
                    ConfigValidator.validate(config)
                    val analysis = AnalysisCase(config)
                    // The holder keeps the scanner, state and callback so that frame analysis in
                    // the other branch can read them back from the slot.
                    analysis.setAnalyzer(executor, AnalyzerHolder(scanner, state, function, 7))
                    // Unbinding first means a rerun replaces the previous preview and analysis
                    // instead of adding to them.
                    provider.unbindAll()
                    provider.bindToLifecycle(owner, CameraChoice.DEFAULT_BACK, preview, analysis)
                } catch (e: Exception) {
                    // Binding failures leave the camera unbound and are logged.
                    Log.e("AnalyzerTask", "Camera binding failed", e)
                }
            }
            else -> {
                val core = source as AnalysisCore
                val proxy = resource as FrameProxy
                val matrix = target as Matrix
                val output = subject as FrameProxy
                val cropRect = detail as Rect
                val slot = holder as AnalyzerSlot
                val completer = sink as Completer
                // Only an attached core analyzes frames; a detached one fails the completer with
                // DetachedException.
                if (core.attached) {
                    val tags = proxy.imageInfo().tagBundle()
                    val timestamp = proxy.imageInfo().timestamp()
                    // When the core has already applied rotation, 0 is reported so the image is
                    // not rotated a second time.
                    val rotation = if (core.rotationApplied) 0 else core.rotationDegrees
                    val info = FrameInfo(tags, timestamp, rotation, matrix)
                    val frame = SettableFrame(output, null, info)
                    // An empty crop rectangle leaves the frame's own crop in place.
                    if (!cropRect.isEmpty()) {
                        frame.setCropRect(cropRect)
                    }
                    val analyzer = slot.analyzer as AnalyzerHolder
                    val scanner = analyzer.scanner as CodeScanner
                    val done = analyzer.done as MutableState<*>
                    val onResult = analyzer.onResult as Function1<*, *>
                    // Once done is true, later frames are closed without analysis.
                    if (done.value as Boolean) {
                        frame.close()
                    } else {
                        val image: Image? = frame.source.image()
                        // Frames without a backing Image are closed and skipped, and the completer
                        // is still set.
                        if (image == null) {
                            frame.close()
                        } else {
                            val rotationDegrees = frame.info.rotationDegrees()
                            val start = SystemClock.elapsedRealtime()
                            InputFrame.checkRotation(rotationDegrees)
                            // Format 256 takes the JPEG path and 35 takes the YUV_420_888 path, as
                            // the message states. Any other format throws IllegalArgumentException
                            // here, which is not caught inside run.
                            Checks.checkArgument(
                                "Only JPEG and YUV_420_888 are supported now",
                                image.format == 256 || image.format == 35,
                            )
                            val planes = image.planes
                            val input: InputFrame
                            val limit: Int
                            if (image.format == 256) {
                                // limit is the byte size reported to telemetry; for JPEG it is the
                                // compressed buffer length as it stands.
                                limit = image.planes[0].buffer.limit()
                                Checks.checkArgument("Only JPEG is supported now", image.format == 256)
                                val jpegPlanes = image.planes
                                if (jpegPlanes == null || jpegPlanes.size != 1) {
                                    throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                                }
                                val buffer = jpegPlanes[0].buffer
                                (buffer as Buffer).rewind()
                                val remaining = buffer.remaining()
                                val bytes = ByteArray(remaining)
                                buffer.get(bytes)
                                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                                val width = bitmap.width
                                val height = bitmap.height
                                // With zero rotation the whole bitmap is passed through unrotated.
                                // Otherwise the matrix rotates it with filtering, so 90 degrees on
                                // a 640x480 bitmap gives 480x640.
                                val rotated = if (rotationDegrees == 0) {
                                    Bitmap.createBitmap(bitmap, 0, 0, width, height)
                                } else {
                                    val rotate = Matrix()
                                    rotate.postRotate(rotationDegrees.toFloat())
                                    Bitmap.createBitmap(bitmap, 0, 0, width, height, rotate, true)
                                }
                                input = InputFrame(rotated)
                            } else {
                                // Each non-null plane buffer is rewound so that reading starts
                                // from the beginning.
                                for (plane in planes) {
                                    if (plane.buffer != null) {
                                        (plane.buffer as Buffer).rewind()
                                    }
                                }
                                input = InputFrame(image, image.width, image.height, rotationDegrees)
                                // The YUV size is estimated as 1.5 times the first plane's limit:
                                // a 640x480 Y plane of 307200 bytes gives 460800.
                                limit = image.planes[0].buffer.limit() * 3 / 2
                            }
                            val format = image.format
                            val height = image.height
                            val width = image.width
                            val logger: UsageLogger
                            // The logger is fetched under the LoggerRegistry class monitor. The
                            // nested block takes the same monitor again, which Java allows because
                            // monitors are reentrant.
                            synchronized(LoggerRegistry::class.java) {
                                // flags is built as 1 or 2, which is 3, so the check passes; each
                                // cleared bit would add its property name to the exception
                                // message.
                                val flags = (1 or 2).toByte()
                                if (flags.toInt() != 3) {
                                    val builder = StringBuilder()
                                    if ((flags.toInt() and 1) == 0) {
                                        builder.append(" enableFirelog")
                                    }
                                    if ((flags.toInt() and 2) == 0) {
                                        builder.append(" firelogEventType")
                                    }
                                    throw IllegalStateException("Missing required properties:" + builder.toString())
                                }
                                val options = LoggerOptions()
                                synchronized(LoggerRegistry::class.java) {
                                    // The loader is created lazily on first use and reused for
                                    // later frames.
                                    if (LoggerRegistry.loader == null) {
                                        LoggerRegistry.loader = LazyLoader(2)
                                    }
                                    logger = LoggerRegistry.loader.get(options) as UsageLogger
                                }
                            }
                            // duration spans the rotation check, conversion and logger lookup, in
                            // elapsed milliseconds.
                            val duration = SystemClock.elapsedRealtime() - start
                            val eventKind = EventKind.INPUT_IMAGE_CONSTRUCTION
                            val now = SystemClock.elapsedRealtime()
                            val times = logger.lastLogTimes
                            // lastLogTimes maps event kinds to the time they were last sent; the
                            // entry is updated only when an event is actually sent.
                            val last = times[eventKind]
                            // The image construction event is logged at most once every 30 seconds.
                            if (last == null || now - (last as Long) > TimeUnit.SECONDS.toMillis(30L)) {
                                times[eventKind] = now
                                val builder = ImageInfoBuilder(0)
                                // Format codes not listed here, including 256 for JPEG, are
                                // reported as UNKNOWN_FORMAT.
                                builder.format = when (format) {
                                    -1 -> ImageFormat.BITMAP
                                    35 -> ImageFormat.YUV_420_888
                                    842094169 -> ImageFormat.YV12
                                    16 -> ImageFormat.NV16
                                    17 -> ImageFormat.NV21
                                    else -> ImageFormat.UNKNOWN_FORMAT
                                }
                                builder.source = ImageSource.ANDROID_MEDIA_IMAGE
                                // Masking clears the sign bit, so a negative value becomes
                                // non-negative; for example, -1 becomes 2147483647.
                                builder.byteSize = limit and 0x7fffffff
                                builder.height = height and 0x7fffffff
                                builder.width = width and 0x7fffffff
                                builder.durationMs = duration and 0x7fffffffffffffffL
                                builder.rotation = rotationDegrees and 0x7fffffff
                                val record = EventRecord(28, false)
                                record.imageInfo = ImageInfo(builder)
                                val event = LogEvent(record)
                                val versionTask = logger.versionTask
                                // Uses the result of versionTask when it succeeded; otherwise the
                                // version is looked up by the logger's library name.
                                val version = if (versionTask.isSuccessful()) versionTask.getResult() as String else LibraryVersions.instance.versionOf(logger.libraryName)
                                // The log event is sent on the background executor, so this thread
                                // doesn't wait for it.
                                BackgroundExecutor.INSTANCE.execute(LogTask(logger, event, version))
                            }
                            val detector = scanner as ScannerCore
                            val task: Task
                            synchronized(detector) {
                                // A closed detector yields a task that has already failed, with
                                // code 14, and detection is not run.
                                if (detector.closed.get()) {
                                    val error = MlException("This detector is already closed!", 14)
                                    task = Task()
                                    task.setException(error)
                                } else if (input.width >= 32 && input.height >= 32) {
                                    task = detector.taskQueue.submit(detector.executor, DetectCall(detector, input), detector.cancellation.token as CancellationToken)
                                } else {
                                    val error = MlException("InputImage width and height should be at least 32!", 3)
                                    task = Task()
                                    task.setException(error)
                                }
                            }
                            // ResultMapper, given the detector and the input's width and height,
                            // is registered to produce the mapped task from the detector task.
                            val mapper = ResultMapper(detector, input.width, input.height)
                            val main = TaskExecutors.main
                            val mapped = Task()
                            task.listeners.add(ListenerEntry(main, mapper, mapped))
                            task.notifyListeners()
                            // Success goes to a ResultCallback built from onResult and done, and
                            // the second entry is built from the frame; both run on the main
                            // executor.
                            mapped.addSuccessListener(main, TaskListener(ResultCallback(onResult, done, 4), 0))
                            mapped.listeners.add(ListenerEntry(main as Executor, TaskListener(frame, 1) as CompletionListener))
                            mapped.notifyListeners()
                        }
                    }
                    // The completer is set once detection is dispatched, not when it finishes, and
                    // also after a frame was closed early.
                    completer.set(null)
                } else {
                    completer.setException(DetachedException("ImageAnalysis is detached"))
                }
            }
        }
    }
}
