/*
 * Picks one of eleven small callbacks by kind, each working on the same target object and the
 * single argument it receives, so one class can serve as many different function values. Kind 0
 * configures the shared CacheManager singleton, kinds 2 and 3 format values, kind 5 classifies a
 * chat message, kinds 7 to 9 settle futures or resume a continuation, and any other kind disposes
 * the target. Each branch casts target to the type it expects, so a mismatched kind and target
 * throws ClassCastException.
 */
package app.async2

import actions.BotUpsertAction
import actions.DialogActionContent
import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import async.PendingContinuation
import camera.AvatarResultTask
import disposables.Disposable
import futures.BulletItem
import jobs.AppPermissionsAction
import app.ui.compose.MessageDialogs
import su.garrotec.viewmodel.Message
import util.ContextUtils
import java.util.ArrayList
import java.util.concurrent.CancellationException

public class ItemTypeProvider(public val target: Any?, public val kind: Int) : (Any?) -> Any? {
    public override operator fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val provider = CacheManager.INSTANCE
                // This changes the process-wide singleton, so each later call with kind 0 replaces
                // the camera task and context set here.
                provider.cameraX = arg as AvatarResultTask
                provider.appContext = ContextUtils.getApplicationContext(target as Context)
                return provider
            }
            1 -> {
                return (target as AvatarResultTask).result
            }
            // The target itself is printed as "(this)" instead of its own string form
            2 -> {
                if (arg !== target as DialogActionContent) {
                    return arg.toString()
                }

                return "(this)"
            }
            3 -> {
                if (arg !== target as BotUpsertAction) {
                    return arg.toString()
                }

                return "(this)"
            }
            4 -> {
                val index = (arg as Number).toInt()
                (target as List<*>).get(index)
                return null
            }
            5 -> {
                val index = (arg as Number).toInt()
                val message = (target as SnapshotStateList<*>).get(index) as Message
                // The checks run in priority order, so a message with both video and an image
                // yields "video", and "voice" comes back only when no video or image was found; a
                // message with no media, voice or document fields falls through to "text".
                return if (message.isVideoMessage()) "video_message"
                else if (MessageDialogs.hasVideo(message)) "video"
                else if (MessageDialogs.hasImage(message)) "photo"
                else if (!message.voice.isBlank()) "voice"
                else if (!message.docId.isBlank() || !message.docFilename.isBlank()) "document"
                else "text"
            }
            6 -> {
                (target as ArrayList<*>).get((arg as Number).toInt())
                return null
            }
            7 -> {
                val error = arg as Throwable?
                val action = target as AppPermissionsAction
                // A null error means normal completion, which is accepted only once the future has
                // finished; otherwise require throws IllegalArgumentException.
                if (error == null) {
                    require(action.future.isDone)
                } else if (error is CancellationException) {
                    action.future.cancel(true)
                } else {
                    val future: BulletItem = action.future
                    // Unwraps one level so the future carries the underlying cause, and uses the
                    // error itself when it has no cause.
                    future.setException(error.cause ?: error)
                }

                return Unit
            }
            8 -> {
                (target as BulletItem).cancel(false)
                return Unit
            }
            9 -> {
                (target as PendingContinuation).resumeWith(Result.success(Unit))
                return Unit
            }
            else -> {
                (target as Disposable).dispose()
                return Unit
            }
        }
    }
}
