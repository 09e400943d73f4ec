/*
 * Runs one deferred action picked by kind, casting first and second to the types that kind
 * expects; a mismatch throws ClassCastException. Kind 0 clears an app's MediaCache files and
 * session map. Kinds 1 and 12 serve constraint tracking, and kind 2 links a foreground task's
 * future. Kinds 3 to 11 act on camera controllers, listeners and surfaces. Kinds 13 to 15 and the
 * default pass results, close surfaces or provide surface requests. This class takes locks only in
 * kinds 0 and 12.
 */
package lios

import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.util.CompleterFutures
import app.util.DirectExecutor
import camera.concurrent.Completer
import camera.control.CameraController
import camera.control.CaptureController
import camera.control.CaptureResultListener
import camera.control.CaptureResultListeners
import camera.control.PendingCaptureListener
import camera.control.PendingRequest
import camera.control.UpdateTask
import camera.core.CaptureCallback
import camera.core.ErrorEvent
import camera.core.ErrorListener
import camera.core.ResultConsumer
import camera.futures.FuturePropagation
import camera.preview.PreviewResult
import camera.view.SurfaceCloser
import camera.view.SurfaceProvider
import camera.view.SurfaceRequest
import camera.view.SurfaceResult
import common.concurrent.PendingFuture
import work.constraints.ConstraintListener
import work.constraints.ConstraintWatcher
import work.foreground.ForegroundTask
import work.futures.CancelledMarker
import work.futures.SettableTaskFuture
import work.result.RetryResult
import java.io.File

class TaskRunner(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val cache = first as MediaCache
                val appId = second as String
                // Builds the same path as MediaCache.dirFor but does not create it, so a missing
                // directory is simply left alone.
                File(File(cache.context.noBackupFilesDir, "encrypted_media_cache_v2"), "lios_data/$appId").deleteRecursively()
                // Takes the same lock as MediaCache.listEntries, so a SESSION read sees the map
                // either before or after the removal.
                synchronized(cache.sessions) {
                    cache.sessions.remove(appId)
                }
            }
            1 -> {
                val listeners = first as List<ConstraintListener>
                val watcher = second as ConstraintWatcher
                for (listener in listeners) {
                    // currentValue is read again for each listener.
                    listener.onConstraintChanged(watcher.currentValue)
                }
            }
            2 -> {
                val task = first as ForegroundTask
                val future = second as SettableTaskFuture
                // If the task's future was already cancelled, the target future is cancelled too
                // rather than chained.
                if (task.future.value !is CancelledMarker) {
                    future.setFuture(task.worker.foregroundInfoAsync)
                } else {
                    future.cancel(true)
                }
            }
            3 -> {
                val controller = first as CaptureController
                // The id is fetched before wrapping and passed into the UpdateTask; the task's
                // outcome goes to the completer on the direct executor.
                val id = controller.nextUpdateId()
                FuturePropagation.propagate(true, CompleterFutures.wrap(UpdateTask(controller, id)), second as Completer, DirectExecutor.get())
            }
            4 -> {
                val registry = (first as CaptureController).callbackRegistry
                val callback = second as CaptureCallback
                // Removing the callback from both maps leaves no executor behind for it.
                registry.callbacks.remove(callback)
                registry.executors.remove(callback)
            }
            5 -> {
                val listeners = first as CaptureResultListeners
                val done = HashSet<CaptureResultListener>()
                // Listeners that return true are collected and removed after the loop, because
                // removing them while iterating the same collection would break the iteration.
                for (listener in listeners.listeners) {
                    if (listener.onCaptureResult(second as TotalCaptureResult)) {
                        done.add(listener)
                    }
                }
                if (done.isNotEmpty()) {
                    listeners.listeners.removeAll(done)
                }
            }
            6 -> {
                (first as Surface).release()
                (second as SurfaceTexture).release()
            }
            7 -> {
                val camera = first as CameraController
                val session = camera.repeatingSession
                val completer = second as Completer
                // With no repeating session the answer is false; otherwise it is whether that
                // session's id is attached.
                if (session == null) {
                    completer.set(false)
                } else {
                    completer.set(camera.useCaseRegistry.isAttached(CameraController.idFor(session)))
                }
            }
            8 -> {
                val camera = first as CameraController
                val useCaseId = second as String
                camera.debugLog("Use case $useCaseId INACTIVE")
                val entries = camera.useCaseRegistry.entries
                if (entries.containsKey(useCaseId)) {
                    val entry = entries[useCaseId]!!
                    // An entry that is still attached is kept; it is removed only once it is
                    // neither active nor attached. The capture session is updated even when the id
                    // was unknown.
                    entry.active = false
                    if (!entry.attached) {
                        entries.remove(useCaseId)
                    }
                }
                camera.updateCaptureSession()
            }
            9 -> (first as ErrorListener).onError(second as ErrorEvent)
            10 -> (first as CaptureController).resultListeners.listeners.remove(second as PendingCaptureListener)
            11 -> (first as PendingRequest).attach(second as Completer)
            12 -> {
                val worker = first as ConstraintTrackingWorker
                val innerFuture = second as PendingFuture
                synchronized(worker.lock) {
                    // The check and the completion both happen under the worker's lock, so code
                    // that takes the same lock cannot change the constraints between them.
                    if (worker.areConstraintsUnmet) {
                        worker.future.set(RetryResult())
                    } else {
                        worker.future.setFuture(innerFuture)
                    }
                }
            }
            // The order is reversed here: second is the consumer and first is the result.
            13 -> (second as ResultConsumer).accept(first as PreviewResult)
            // The second closer may be null; the first must not be.
            14 -> {
                (first as SurfaceCloser).close()
                (second as SurfaceCloser?)?.close()
            }
            15 -> (second as ResultConsumer).accept(first as SurfaceResult)
            else -> (first as SurfaceProvider).provide(second as SurfaceRequest)
        }
    }
}
