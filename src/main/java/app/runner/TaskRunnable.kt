/*
 * Runs one of eighteen numbered jobs picked by an integer kind, with a default for every other
 * value, and takes its inputs from four untyped slots so that a single Runnable type can be posted
 * for many small tasks. Each branch casts the slots to the types it expects, so the order of
 * values at construction must match that branch, or run throws ClassCastException. Several
 * branches hand results back through shared objects instead of return values: a FutureCompleter,
 * Ref holders released by a CountDownLatch, or a ChannelActionCallback. The secondary constructors
 * fix the kind and the slot order for the capture, control and export jobs.
 */
package app.runner

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.ParcelFileDescriptor
import android.view.Surface
import android.view.Window
import androidx.work.impl.WorkDatabase
import app.io.ChannelActionCallback
import app.transport.LoopbackTransport
import archive.ArchiveWriter
import assistant.AssistantReplyHandler
import callbacks.CallbackBridge
import camera.CameraConfig
import camera.CameraCoordinator
import capture.CaptureCallbackWrapper
import concurrent.FutureCompleter
import config.WorkConfiguration
import control.ControlRequestHost
import errors.AssistantException
import events.EventListener
import io.sentry.SentryOptions
import io.sentry.android.core.ScreenshotEventProcessor
import io.sentry.android.core.g0_2
import io.sentry.android.core.internal.util.j
import io.sentry.e0_2
import io.sentry.n1_2
import io.sentry.o1_2
import logging.LogGate
import preview.TextureViewPreview
import reply.ReplyDelivery
import scheduling.WorkScheduler
import scheduling.WorkSchedulers
import storage.BlobStore
import storage.ExportOptions
import storage.StorageService
import storage.StorageSession
import storage.StorageTier
import su.garrotec.notification.CallActionReceiver
import workdata.WorkId
import workdata.WorkItem
import java.io.BufferedOutputStream
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Runs one of several small tasks; [kind] selects the task and the four
 * slots hold the values it works on.
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) : Runnable {

    /**
     * Builds kind 0; the empty map fills the third slot, which that branch never reads.
     */
    constructor(host: CaptureRequestHost, config: CameraConfig, completer: FutureCompleter) :
        this(0, host, config, Collections.EMPTY_MAP, completer)

    /**
     * Builds kind 1, with the same slot layout as kind 0.
     */
    constructor(host: ControlRequestHost, config: CameraConfig, completer: FutureCompleter) :
        this(1, host, config, Collections.EMPTY_MAP, completer)

    /**
     * Builds kind 12, placing session, pipe, header and options in that order in the four slots
     * read by that branch.
     */
    constructor(
        service: StorageService,
        session: StorageSession,
        pipe: Array<ParcelFileDescriptor>,
        header: ByteArray,
        options: ExportOptions?,
    ) : this(12, session, pipe, header, options)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind above 17, or below 0, reaches the else branch and is treated as a coordinator
        // registration.
        when (kind) {
            0 -> {
                val config          = second as CameraConfig
                val completer       = fourth as FutureCompleter
                val host            = first as CaptureRequestHost
                // Only a RuntimeException is passed to the completer; any other Throwable escapes
                // run and leaves the completer unset.
                try {
                    host.controller.submit(config)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            1 -> {
                val config          = second as CameraConfig
                val completer       = fourth as FutureCompleter
                val host            = first as ControlRequestHost
                try {
                    host.controller.submit(config)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            2 -> {
                // The surface is no longer in use: notify, release it and clear matching state
                val preview         = first as TextureViewPreview
                LogGate.isLoggable(3, "TextureViewImpl")
                val releaseListener = preview.surfaceReleaseListener
                // The listener is cleared after notifying it, so a second release for the same
                // preview does not notify it again.
                if (releaseListener != null) {
                    releaseListener.onSurfaceNotInUse()
                    preview.surfaceReleaseListener = null
                }
                (second as Surface).release()
                // The comparison is by identity, so a release future or surface request that
                // replaced this one in the meantime is kept.
                if (preview.surfaceReleaseFuture === third) {
                    preview.surfaceReleaseFuture = null
                }
                if (preview.surfaceRequest === fourth) {
                    preview.surfaceRequest = null
                }
            }

            3 -> {
                // Reply timed out
                val failure = Result.failure<Any?>(AssistantException("AI Cell не ответила за 30 с", 0))
                // The failure wraps an AssistantException with code 0 and is passed together with
                // the shared flag and holder refs, so the delivery code receives the timeout in
                // the same form as a reply.
                ReplyDelivery.deliver(
                    first as Ref.BooleanRef,
                    second as AssistantReplyHandler,
                    third as Context,
                    fourth as Ref.ObjectRef<Any?>,
                    failure
                )
            }

            4 -> {
                val channelId       = second as String?
                val loopbackVm      = first as LoopbackTransport
                // If both the current channel and channelId are null, the comparison is true and
                // the post lookup still runs; a mismatch does nothing and reports nothing.
                if (loopbackVm.viewModel.currentChannel?.channelId == channelId) {
                    val viewModel   = loopbackVm.viewModel
                    val postId      = fourth as String
                    if (viewModel.currentChannelPosts.any { it.postId == postId }) {
                        val reaction = third as String
                        // A blank reaction, or a post that is missing from the current channel's
                        // posts, is dropped silently.
                        if (reaction.isNotBlank()) {
                            viewModel.reactToPost(postId, reaction)
                        }
                    }
                }
            }

            5 -> {
                val channelId       = fourth as String?
                val loopbackVm      = first as LoopbackTransport
                val currentChannel  = loopbackVm.viewModel.currentChannel
                    ?.takeIf { it.channelId == channelId }
                val completion      = third as ChannelActionCallback
                // The role checks ignore case, so "Owner" or "ADMIN" also pass; a matching ownerPk
                // grants publishing whatever the role is.
                if (currentChannel != null) {
                    val viewModel = loopbackVm.viewModel
                    // Only owners and admins may publish
                    if (currentChannel.role.equals("owner", ignoreCase = true) ||
                        currentChannel.role.equals("admin", ignoreCase = true) ||
                        currentChannel.ownerPk == viewModel.publicKey) {
                        val text = second as String
                        if (text.isNotBlank()) {
                            viewModel.publishPost(text, CallbackBridge(27, loopbackVm, completion))
                            // The return skips the failure call below; the completion is then
                            // reached only through the CallbackBridge.
                            return
                        }
                    }
                }
                // Reached for a channel mismatch, a missing right or blank text, and each gives
                // the same rights message.
                completion.invoke(false, "Нет права публиковать в этом канале")
            }

            6 -> {
                val result          = first as Ref.ObjectRef<Any?>
                val block           = second as Function0<*>
                val error           = third as Ref.ObjectRef<Any?>
                val latch           = fourth as CountDownLatch
                // The latch is counted down in finally, so a thread waiting on it wakes up whether
                // block returns or throws. Exactly one of result and error is filled: for example,
                // a block that throws leaves result.element untouched and error.element set to the
                // throwable.
                try {
                    result.element = block.invoke()
                } catch (e: Throwable) {
                    error.element = e
                } finally {
                    latch.countDown()
                }
            }

            7 -> {
                val loopbackVm      = first as LoopbackTransport
                val groupId         = third as String
                val currentGroup    = loopbackVm.viewModel.currentChannelGroup
                    ?.takeIf { it.groupId == groupId }
                val completion      = second as ChannelActionCallback
                // The group must be the current one and canSendToChat must accept it; otherwise
                // the completion gets false and the message is never sent.
                if (currentGroup != null && loopbackVm.canSendToChat(currentGroup)) {
                    loopbackVm.viewModel.sendChannelGroupMessage(groupId, fourth as String, completion)
                } else {
                    completion.invoke(false, "Писать в эту комнату нельзя")
                }
            }

            8 -> {
                val schedulers      = first as List<WorkScheduler>
                // Every scheduler cancels the spec id before schedule runs, so the work is not
                // left pending twice across schedulers.
                for (scheduler in schedulers) {
                    scheduler.cancel((second as WorkId).workSpecId)
                }
                WorkSchedulers.schedule(third as WorkConfiguration, fourth as WorkDatabase, schedulers)
            }

            // The chunk is built and passed on only while first's l flag reads false.
            9 -> if (!(first as g0_2).l.get()) {
                val data            = third as n1_2
                val chunk = o1_2(data.a, data.b, data.d, data.c, data.e, data.f, fourth as SentryOptions)
                chunk.L = data.g
                (second as e0_2).i(chunk)
            }

            10 -> {
                val screenshot      = second as AtomicReference<Any?>
                val activity        = third as Activity
                val latch           = fourth as CountDownLatch
                val processor       = first as ScreenshotEventProcessor
                // Without a catch, an exception from b still counts the latch down and then
                // propagates out of run, leaving the screenshot reference unchanged.
                try {
                    screenshot.set(processor.b(activity))
                } finally {
                    latch.countDown()
                }
            }

            11 -> {
                val window          = first as Window
                val view            = window.peekDecorView()
                // With no decor view yet, neither the window callback nor the draw listener is
                // installed.
                if (view != null) {
                    window.callback = second as Window.Callback?
                    val drawListener = j(view, third as Runnable)
                    view.viewTreeObserver.addOnDrawListener(drawListener)
                }
            }

            12 -> {
                // Writes the header and all stored entries into the pipe's write end
                val session         = first as StorageSession
                val pipe            = second as Array<ParcelFileDescriptor>
                val header          = third as ByteArray
                val options         = fourth as ExportOptions?
                val loaded = runCatching {
                    // A failed load closes the write end with an error; nothing is written.
                    BlobStores.store.value.loadAll(session.owner, session.bucket)
                }
                // When loadAll fails, the write end is closed with the error text so the reader
                // sees a failure instead of an empty stream; the close itself is wrapped because
                // it may throw.
                val entries = loaded.getOrElse { e ->
                    runCatching { pipe[1].closeWithError(e.toString()) }
                    return
                }
                // Entry sizes are recorded under the map's lock before any byte is written, so
                // readers of entrySizes see every key even if the write later fails.
                synchronized(session.entrySizes) {
                    for ((key, value) in entries) {
                        session.entrySizes[key] = value.size.toLong()
                    }
                }
                // Errors while writing are swallowed; use closes the stream and with it pipe[1],
                // ending the reader's input.
                runCatching {
                    ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]).use { stream ->
                        ArchiveWriter.write(BufferedOutputStream(stream, 8192), header, entries, options?.metadata)
                    }
                }
            }

            13 -> {
                // Removes an entry from the given storage tier
                val tier            = first as StorageTier
                val store           = second as BlobStore
                val bucket          = third as String
                val key             = fourth as String
                // Ordinal 0 has nothing to remove; 1 edits the shared memory map under its lock; 2
                // deletes the backing file, whose boolean result is ignored.
                when (tier.ordinal) {
                    0 -> {}
                    1 -> synchronized(store.memory) {
                        store.memory[bucket]?.remove(key)
                    }
                    2 -> store.fileFor(bucket, key).delete()
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            14 -> {
                val action          = fourth as String
                CallActionReceiver.handleAction(
                    first as Context,
                    second as CallActionReceiver,
                    third as BroadcastReceiver.PendingResult,
                    action
                )
            }

            // Kinds 15 to 17 forward to the wrapped capture callback unchanged, matching on which
            // callback event was raised.
            15 -> ((first as CaptureCallbackWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureCompleted(second as CameraCaptureSession, third as CaptureRequest, fourth as TotalCaptureResult)

            16 -> ((first as CaptureCallbackWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureProgressed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureResult)

            17 -> ((first as CaptureCallbackWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureFailed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureFailure)

            else -> (first as CameraCoordinator).register(second as WorkItem, third as Executor, fourth as EventListener)
        }
    }
}
