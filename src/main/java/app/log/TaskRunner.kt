/*
 * Runs one deferred action, picked by kind, casting target and payload to the types that action
 * needs and passing code along as an int. The actions notify queue entries, forward a message,
 * deliver or relaunch an activity result, read a file descriptor and hand the parsed result to the
 * main thread, or relay camera callbacks. Kind 4 chains into kind 5 by posting a new TaskRunner to
 * the main looper, with the parsed value as target and the session as payload.
 */
package app.log

import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.camera.usecase.CameraEvent
import app.camera.usecase.CameraSink
import app.compose.ComposeCallbacks
import app.subtitle.SubtitleDecoderFactory
import app.util.BlockParser
import capture.CaptureHolder
import capture.DeviceHolder
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import lios.AppSession
import lios.LiosUi
import requests.RequestRegistry
import results.ResultData

class TaskRunner(
    val target: Any?,
    val code: Int,
    val payload: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Takes the same fields, with payload given before code, and forwards them to the primary
     * constructor.
     */
    constructor(target: Any?, payload: AutoCloseable?, code: Int, kind: Int) : this(target, code, payload, kind)

    override fun run() {
        val target = target

        when (kind) {
            // Iterating a CopyOnWriteArraySet walks a snapshot, so entries added or removed
            // meanwhile don't throw. Released entries are skipped.
            0 -> for (entry in target as CopyOnWriteArraySet<QueueEntry>) {
                if (!entry.released) {
                    // -1 means the event carries no flag
                    if (code != -1) {
                        entry.flags.add(code)
                    }
                    entry.needsFlush = true
                    (payload as ApproveCodeAction).invoke(entry.listener)
                }
            }

            1 -> (target as ComposeCallbacks).listener.onMessage(
                code,
                payload as Serializable
            )

            2 -> {
                val registry = target as RequestRegistry
                val result = payload as ResultData
                val key = registry.keysByCode[code]
                if (key != null) {
                    val entry = registry.callbacks[key]
                    val callback = entry?.callback
                    val value = result.value
                    if (callback == null) {
                        // No callback registered yet: keep the result until one appears
                        registry.pendingResults.remove(key)
                        registry.parsedResults[key] = value
                    } else if (registry.launchedKeys.remove(key)) {
                        callback.onResult(value)
                    }
                }
            }

            // Relaunches under code with a synthetic intent that carries the send exception, using
            // the action and extra keys of androidx activity-result contracts.
            3 -> (target as RequestRegistry).launch(
                code,
                0,
                Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        payload as IntentSender.SendIntentException
                    )
            )

            4 -> {
                val descriptor = payload as ParcelFileDescriptor
                val rendered = runCatching {
                    // use closes the stream, and with it the descriptor, on success and on
                    // failure. runCatching turns an overflow, I/O error or parse error into a null
                    // result.
                    ParcelFileDescriptor.AutoCloseInputStream(descriptor).use { stream ->
                        val output = ByteArrayOutputStream()
                        val buffer = ByteArray(65536)
                        while (true) {
                            val read = stream.read(buffer)
                            if (read < 0) {
                                break
                            }
                            // The size check follows the write, so up to one 64 KiB chunk past the
                            // limit may be buffered before the throw. A 5 MiB input stops once
                            // more than 4194304 bytes are held.
                            output.write(buffer, 0, read)
                            // Input is limited to 4 MiB
                            if (output.size() > 4194304) {
                                throw IllegalArgumentException("экран больше предела")
                            }
                        }
                        BlockParser.parse(output.toString(Charsets.UTF_8.name()))
                    }
                }.getOrNull()
                // Reading and parsing stay on the current thread. Only the result is posted, with
                // target and payload swapped into the roles kind 5 expects.
                Handler(Looper.getMainLooper()).post(TaskRunner(rendered, code, target as AppSession, 5))
            }

            5 -> {
                // A null result from a failed read is dropped. So is a result whose code no longer
                // equals sessionId, so output from an older session never overwrites diagnostics.
                val ui = target as LiosUi?

                if (ui != null) {
                    val owner = payload as AppSession
                    if (code == owner.sessionId) {
                        owner.diagnostics.setValue(ui)
                    }
                }
            }

            // Kinds 6 to 8 and the fallback only forward code and payload to the held sink or
            // callback. Any kind above 8 is treated as a camera device error.
            6 -> (target as CameraSink).onDecoder(code, payload as SubtitleDecoderFactory)

            7 -> (target as CameraSink).onEvent(code, payload as CameraEvent)

            8 -> ((target as CaptureHolder).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureSequenceAborted(payload as CameraCaptureSession, code)

            else -> ((target as DeviceHolder).callback as CameraDevice.StateCallback)
                .onError(payload as CameraDevice, code)
        }
    }
}
