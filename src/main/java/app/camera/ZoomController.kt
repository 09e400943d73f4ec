/*
 * Serves one of several camera roles, chosen by constructor: a zoom ratio range that also sets
 * capture request options, a builder of flags for a ZoomHelper, a collector of pending
 * capture-result futures, or a forwarder of pipeline events to a Job. The single value field holds
 * that role's state, and each method casts it to the type its role needs, so a method meant for
 * another role throws at the cast. The enabled flag means something different in each role:
 * override support, builder already used, result tracking on, or event forwarding on.
 */
package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.util.Range
import android.util.SparseBooleanArray
import app.camera.usecase.DispatchRunnable
import app.capture.CaptureControl
import app.capture.CaptureHolder
import app.capture.ComboCaptureCallback
import app.capture.ZoomSupport
import app.compat.CharacteristicsCompat
import app.concurrent.FutureResult
import app.core.CameraQuirks
import app.dispatch.CodecFactory
import app.futures.CombinedFuture
import app.futures.CompletedFuture
import app.futures.FutureUtils
import app.job.Job
import app.log.AssertUtil
import app.mapping.ResultMapper
import app.options.RequestOptions
import app.pipeline.PipelineCallback
import app.pipeline.PipelineConfig
import app.pipeline.PipelineInput
import app.pipeline.PipelineListener
import app.pipeline.PipelineOutput
import app.tracking.Tracker
import app.util.ExecutorProvider
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList
import java.util.Objects

/**
 * Depending on the constructor used, wraps a zoom ratio range, a set of flags being built,
 * a list of pending capture results or a [Job]; [enabled] gates each role.
 */
class ZoomController : PipelineListener, PipelineCallback, ZoomSupport {
    /**
     * Set once by the constructor; its runtime type decides which methods can be called.
     */
    val value: Any?
    var enabled: Boolean

    constructor() {
        value = SparseBooleanArray()
        enabled = false
    }

    /**
     * Reads the zoom range that getZoomMin and getZoomMax expose; enabled becomes true only on API
     * 34+ when the device lists settings override value 1, the same value applyOptions requests.
     */
    constructor(h: CharacteristicsCompat) {
        enabled = false
        value = h.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)
        if (Build.VERSION.SDK_INT >= 34) {
            val s = h.impl.cameraCharacteristics as CameraCharacteristics
            val f = CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES
            var g = s[f]
            // With no override list, enabled stays false.
            val arr = g ?: return
            var ok = false
            for (i in arr) {
                if (i == 1) {
                    ok = true
                    break
                }
            }
            enabled = ok
        }
    }

    /**
     * Starts an empty synchronized list that wrapCallback fills and that collectResults and
     * cancelAll read; the argument decides whether wrapping happens at all.
     */
    constructor(enabled: Boolean) {
        value = Collections.synchronizedList(ArrayList<Any?>())
        this.enabled = enabled
    }

    constructor(enabled: Boolean,
                v: Array<String>) {
        this.enabled = enabled
        value = v
    }

    constructor(control: CaptureControl, quirks: CameraQuirks) {
        enabled = false
        value = Tracker(4)
    }

    constructor(session: Session, config: PipelineConfig, input: PipelineInput, output: PipelineOutput) {
        value = Job(session, config, input, output)
        enabled = false
    }

    override fun getZoomMax(): Float {
        return (value as Range<Float>).upper
    }

    /**
     * Each added key maps to true; this is allowed only before build, because build sets enabled
     * and checkState then rejects further calls.
     */
    fun addKey(i: Int) {
        AssertUtil.checkState(!enabled)
        (value as SparseBooleanArray).append(i, true)
    }

    override fun getZoomMin(): Float {
        return (value as Range<Float>).lower
    }

    /**
     * Can run only once: a second call fails the state check. For example, addKey(3), addKey(7),
     * build() hands ZoomHelper an array with keys 3 and 7 set.
     */
    fun build(): ZoomHelper {
        AssertUtil.checkState(!enabled)
        enabled = true
        return ZoomHelper(value as SparseBooleanArray)
    }

    /**
     * Zoom ratio is pinned to 1.0 on every request; the override is added only when the device
     * reported support and the API level has the key.
     */
    override fun applyOptions(options: RequestOptions) {
        options.putOption(CaptureRequest.CONTROL_ZOOM_RATIO, 1.0f)
        if (enabled && Build.VERSION.SDK_INT >= 34) {
            options.putOption(CaptureRequest.CONTROL_SETTINGS_OVERRIDE, 1)
        }
    }

    /**
     * When disabled, the caller's callback is returned unchanged and nothing is tracked.
     */
    fun wrapCallback(callback: CameraCaptureSession.CaptureCallback): CameraCaptureSession.CaptureCallback {
        if (!enabled) {
            return callback
        }

        val holder = CaptureHolder(3)
        val pending = value as MutableList<Any?>
        val future = holder.future as FutureResult<*>
        // The future is registered before returning, so collectResults and cancelAll can see it
        // even before the capture reports anything.
        pending.add(future)
        // Using the direct executor runs the listener on whichever thread completes the future.
        future.addListener(DispatchRunnable(this, holder, future, 22), ExecutorProvider.directExecutor())
        return ComboCaptureCallback(Arrays.asList<CameraCaptureSession.CaptureCallback>(holder, callback))
    }


    /**
     * Waits on all pending futures together; with none pending, it returns an already completed
     * future.
     */
    fun collectResults(): FutureResult<*> {
        if ((value as List<*>).isEmpty()) {
            return CompletedFuture.EMPTY
        }
        // The pending list is copied, so futures added later by wrapCallback do not join this
        // combination; the combined result is mapped through CodecFactory.
        return FutureUtils.nonCancellable(FutureUtils.transform(CombinedFuture(ArrayList(ArrayList(value as List<FutureResult<*>>)),
            false,
            ExecutorProvider.directExecutor()),
            CodecFactory(ResultMapper(1), 4),
            ExecutorProvider.directExecutor()))
    }

    fun cancelAll() {
        // Works on a snapshot and cancels each future with true as the interrupt flag.
        val c = LinkedList(value as List<FutureResult<*>>)
        while (true) {
            if (!c.isEmpty()) {
                val element: FutureResult<*> = c.poll()!!
                Objects.requireNonNull(element)
                element.cancel(true)
            } else {
                return
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Synchronized
    override fun onResume() {
        // Job events are forwarded only while enabled; otherwise they are dropped.
        if (!enabled) return
        (value as Job).onResume()
    }
    @Synchronized
    override fun onFrame(frame: FrameInfo, time: Long) {
        if (!enabled) return
        (value as Job).onFrame(frame, time)
    }
    override fun onStop() {
        if (!enabled) return
        (value as Job).onStop()
    }
    override fun onError(frame: FrameInfo) {
        if (!enabled) return
        (value as Job).onError(frame)
    }
    @Synchronized
    override fun onClose() {
        if (!enabled) return
        (value as Job).onClose()
    }

    /**
     * Capture callbacks are accepted but ignored here.
     */
    override fun onCaptureSequenceAborted() {}
    override fun onCaptureCompleted(result: TotalCaptureResult) {}

}
