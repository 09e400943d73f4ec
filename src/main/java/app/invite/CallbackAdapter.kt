/*
 * Bundles many unrelated listener, factory and callback interfaces into one class, so each
 * instance carries only an integer index and a target object. Every override casts target to the
 * one type it expects and then calls into it. attachCompleter, i and k branch on index, and their
 * else branch takes every value not listed. The other overrides ignore index entirely. Apart from
 * the two fields set at construction, no state is kept, and a target of the wrong type fails with
 * ClassCastException at the cast.
 */
package app.invite

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.State
import androidx.lifecycle.Observer

import app.adapters.FutureAdapter
import app.async.AsyncTransform
import app.async.ImmediateResult
import app.async.TimeoutResolver
import app.camera.CameraSessionHandle
import app.camera.usecase.BundleException
import app.camera.usecase.FileStreamSupplier
import app.camera.usecase.ImageSource
import app.capture.AePreCaptureTask
import app.capture.AeWaitStep
import app.capture.CompleterCallback
import app.capture.LiveValue
import app.capture.PostCaptureTask
import app.capture.PreCaptureRunner
import app.capture.ResultWaiter
import app.capture.ZslControl
import app.capture.CameraController
import app.concurrent.CompleterResolver
import app.concurrent.FutureCompleter
import app.database.DatabaseCallback
import app.dispatch.ActionUpdateScope
import app.dispatch.BubbleRefreshAction
import app.events.EventSink
import app.flash.FlashAppliedCallback
import app.framework.PlatformOpenHelper
import app.futures.PendingFuture
import app.jobs.CompletionListener
import app.jobs.JobResult
import app.jobs.ValueListener
import app.json.AppearanceContent
import app.json.TimeMapper
import app.emoji2.Logger
import app.math.Numbers
import app.result.ResultListener
import app.garrotec.lifecycle.StorageOptions
import app.serialization.CacheConverter
import app.sqlite.OpenHelper
import app.sqlite.OpenHelperFactory
import lios.TaskRunner
import app.threading.TaggedRunnable

import io.sentry.B1_2
import io.sentry.ILogger
import io.sentry.O2_2
import io.sentry.R2_2
import io.sentry.SentryLevel
import io.sentry.T2_2
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.android.core.X
import io.sentry.android.core.r0_2
import io.sentry.b2_2
import io.sentry.c0_2
import io.sentry.o0_2
import io.sentry.w1_2
import io.sentry.y0_2

import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared callback implementation; [index] selects which callback an instance performs on [target].
 */
class CallbackAdapter : CompletionListener, ValueListener, ResultListener, OpenHelperFactory, T2_2, r0_2, B1_2,
    io.sentry.util.f, w1_2, TimeMapper, CompleterResolver, Observer<Any?>, AsyncTransform, FileStreamSupplier {

    @JvmField
    val index: Int

    /**
     * Holds no fixed type: each method casts it differently, so the caller must pair it with an
     * index and a method that agree on its type.
     */
    @JvmField
    val target: Any?

    constructor(index: Int, ignored: Any?, target: Any?) {
        // The middle argument is discarded. This constructor and the one below set the same two
        // fields and differ only in argument order.
        this.index = index
        this.target = target
    }

    constructor(target: Any?, index: Int) {
        this.index = index
        this.target = target
    }

    /**
     * Each branch hands the completer to whatever will finish it and returns a text label for the
     * pending operation. The else branch covers every index other than 19, 22, 23, 24, 26 and 27.
     */
    override fun attachCompleter(completer: FutureCompleter): Any? {
        return when (index) {
            19 -> {
                val controller = target as CameraController
                val runner = TaskRunner(3, controller, completer)
                controller.executor.execute(runner)
                "updateSessionConfigAsync"
            }
            22 -> {
                val task = target as AePreCaptureTask
                task.camera.focusMetering.triggerAePrecapture(completer)
                // Set right after the trigger call, so the session records that the precapture was
                // requested even before the completer is resolved.
                task.session.aeTriggered = true
                "AePreCapture"
            }
            23 -> {
                (target as PostCaptureTask).camera.captureControl.invokePostCapture()
                // Completes at once with null, since the post-capture call here is synchronous.
                completer.set(null)
                "invokePostCaptureFuture"
            }
            24 -> {
                val callback = CompleterCallback(completer, 0)
                (target as BundleException).submit(callback)
                "submitStillCapture"
            }
            26 -> {
                (target as ResultWaiter).completer = completer
                "waitFor3AResult"
            }
            27 -> {
                val callback = FlashAppliedCallback(completer, 1)
                (target as AtomicReference<Any?>).set(callback)
                "OnScreenFlashUiApplied"
            }
            else -> {
                val runner = target as PreCaptureRunner
                val task = TaskRunner(11, runner, completer)
                runner.executor.execute(task)
                "triggerAePrecapture"
            }
        }
    }

    /**
     * Reads the lambda out of State on every call, so the function current at delivery time is
     * invoked, not the one present at construction.
     */
    override fun onResult(result: Any?) {
        ((target as State<*>).value as (Any?) -> Any?).invoke(result)
    }

    /**
     * A false or null input returns ImmediateResult.EMPTY without registering any listener. Only
     * an explicit true starts waiting.
     */
    override fun apply(input: Any?): PendingFuture {
        val enabled = input as Boolean?
        val step = target as AeWaitStep
        if (enabled == true) {
            val timeoutNanos = step.timeoutNanos
            val checker = y0_2(23)
            // For example, a timeoutNanos of 1_500_000_000 becomes a timeout of 1500 ms.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
            val waiter = ResultWaiter(checker)
            val controller = step.cameraController
            // The waiter is registered before the future is wrapped. The TaskRunner below is
            // attached to the waiter's future and runs on the controller executor once that future
            // finishes, whether it succeeds or times out.
            controller.addResultListener(waiter)
            val removal = TaskRunner(10, controller, waiter)
            val future = waiter.future
            future.delegate.addListener(removal, controller.executor)
            return FutureAdapter.toFuture(TimeoutResolver(future, step.scheduler, timeoutMillis, 1))
        }
        return ImmediateResult.EMPTY
    }

    /**
     * Work is posted to the UI thread only when the referenced activity is still reachable,
     * integration.w is set, integration.y is false and the shared state is not true. A null state
     * counts as not true.
     */
    override fun b() {
        val integration = target as FeedbackShakeIntegration
        val activityRef: Reference<*>? = integration.x
        val activity: Activity? = if (activityRef != null) {
            activityRef.get() as Activity?
        } else {
            null
        }
        val dialogState: Boolean? = io.sentry.android.core.F_2.y.x
        if (activity != null && integration.w != null && !integration.y && dialogState != true) {
            activity.runOnUiThread(TaggedRunnable(22, integration, activity))
        }
    }

    override fun onValue(value: Any?) {
        (target as EventSink).invoke(value)
    }

    /**
     * The optional callback always receives the finished span first. The rest of the method runs
     * only after that call.
     */
    override fun d(finished: R2_2) {
        val tracer = target as O2_2
        val callback = tracer.q
        if (callback != null) {
            callback.b(finished)
        }
        val status = tracer.f
        val options = tracer.r
        // When options.g is set, the method returns before tracer.p() if options.f is on and any
        // child has f false with b still null. Otherwise tracer.p() is called and the status check
        // below is skipped.
        if (options.g != null) {
            if (options.f) {
                val iterator = tracer.c.listIterator()
                while (iterator.hasNext()) {
                    val child = iterator.next() as R2_2
                    if (!child.f && child.b == null) {
                        return
                    }
                }
            }
            tracer.p()
            return
        }
        // This path runs only when options.g is null, and it calls t only if status.a holds.
        if (status.a) {
            tracer.t(status.b, null)
        }
    }

    /**
     * A null image is ignored. An IllegalStateException while acquiring is logged under a fixed
     * tag and swallowed, so the listener keeps receiving later images.
     */
    override fun onImageAvailable(source: ImageSource) {
        val zslControl = target as ZslControl
        try {
            val image = source.acquireLatest()
            if (image != null) {
                zslControl.imageBuffer.enqueue(image)
                return
            }
        } catch (e: IllegalStateException) {
            e.message
            Logger.log("ZslControlImpl")
        }
    }

    override fun timeToIndex(timeUs: Long): Long {
        val content = target as AppearanceContent
        // Converts microseconds to an index at content.rate per second, then clamps it to the
        // valid range. With rate 30 and timeUs 2_000_000 this gives 60; with length 50 the result
        // is clamped to 49. Negative times clamp to 0.
        return Numbers.clamp(timeUs * content.rate / 1000000L, 0L, content.length - 1L)
    }

    /**
     * The handle is closed no matter what the job result holds.
     */
    override fun onComplete(result: JobResult) {
        (target as CameraSessionHandle).close()
    }

    /**
     * A missing callback, a null name or an empty name throws IllegalArgumentException before any
     * helper is built. The returned helper gets the context, name and callback, with both flags
     * set to true.
     */
    override fun create(configuration: StorageOptions): OpenHelper {
        val context = target as Context
        val callback = configuration.callback as DatabaseCallback?
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        val name = configuration.name as String?
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        StorageOptions(context, name, callback, true, true)
        return PlatformOpenHelper(context, name, callback, true, true)
    }

    /**
     * The value returned depends on index: 9 returns the target itself, 12 returns a serializer,
     * 13 builds a breadcrumbs queue, and any other value returns the h_2.k lookup for a fixed
     * class name.
     */
    override fun i(): Any? {
        val source = target
        return when (index) {
            9 -> {
                val providerState = SentryPerformanceProvider.z
                source as b2_2
            }
            12 -> (source as io.sentry.cache.c_2).c.serializer
            13 -> {
                val cache = source as io.sentry.cache.g_2
                val options = cache.a
                val cacheDir = io.sentry.cache.a_2.b(options, ".scope-cache")
                val queue: io.sentry.cache.tape.f
                // Without a cache directory, b_2 is used and nothing is written to disk.
                if (cacheDir == null) {
                    options.logger.h(SentryLevel.INFO, "Cache dir is not set, cannot store in scope cache")
                    queue = io.sentry.cache.tape.b_2()
                } else {
                    val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
                    val queueFile = try {
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        val file = io.sentry.cache.tape.i_2.E0(breadcrumbsFile, false)
                        // If building i_2 throws, the already opened file is closed before
                        // rethrowing, so its handle is not leaked.
                        try {
                            io.sentry.cache.tape.i_2(breadcrumbsFile, file, maxBreadcrumbs, false)
                        } catch (e: Throwable) {
                            file.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        // The file may be corrupt; delete it and try once more.
                        try {
                            // The retry runs only once. A second IOException logs an error and
                            // returns b_2 directly from i, skipping the d_2 wrapper used on
                            // success.
                            breadcrumbsFile.delete()
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            val file = io.sentry.cache.tape.i_2.E0(breadcrumbsFile, false)
                            try {
                                io.sentry.cache.tape.i_2(breadcrumbsFile, file, maxBreadcrumbs, false)
                            } catch (e2: Throwable) {
                                file.close()
                                throw e2
                            }
                        } catch (e2: IOException) {
                            options.logger.g(SentryLevel.ERROR, "Failed to create breadcrumbs queue", e2)
                            return io.sentry.cache.tape.b_2()
                        }
                    }
                    val converter = CacheConverter(cache, 21)
                    queue = io.sentry.cache.tape.d_2(queueFile, converter)
                }
                queue
            }
            else -> io.sentry.util.h_2.k("androidx.core.app.FrameMetricsAggregator", source as ILogger)
        }
    }

    /**
     * The incoming argument is ignored. A fresh ActionUpdateScope(14) is always passed to the
     * target.
     */
    override fun j(action: ActionUpdateScope) {
        val update = ActionUpdateScope(14)
        (target as c0_2).l(update)
    }

    override fun k(scope: c0_2) {
        when (index) {
            7 -> {
                val startTime: AtomicLong = (target as X).c
                // The start time is written only while it is still 0, so the first session with a
                // non-null c sets it and later calls leave it unchanged.
                if (startTime.get() == 0L) {
                    val session = scope.o()
                    if (session != null) {
                        val started = session.c
                        if (started != null) {
                            startTime.set(started.time)
                        }
                    }
                }
                return
            }
            8 -> {
                // The flag is only ever set to true here, never cleared. It is set when the scope
                // has a session whose c is non-null.
                val session = scope.o()
                if (session != null && session.c != null) {
                    (target as AtomicBoolean).set(true)
                }
                return
            }
            10 -> {
                val tracker = target as io.sentry.android.core.internal.gestures.g_2
                scope.J(BubbleRefreshAction(18, tracker, scope))
                return
            }
            else -> {
                // Stores the span in slot 0 of a caller-supplied array, so the caller can read it
                // once k returns. The array must have at least one element.
                val span = scope.h()
                (target as Array<o0_2?>)[0] = span
                return
            }
        }
    }

    /**
     * Every change is forwarded unchanged to LiveValue.update.
     */
    override fun onChanged(value: Any?) {
        (target as LiveValue).update(value)
    }
}
