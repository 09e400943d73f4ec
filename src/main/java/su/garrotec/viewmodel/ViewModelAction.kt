/*
 * Bundles a deferred no-argument call as an index, a receiver and an argument. invoke casts both
 * to the types its idx branch expects and runs that branch, so a wrong pairing throws
 * ClassCastException only when invoked.
 */
package su.garrotec.viewmodel

import app.attachment.AttachmentFileCounts
import app.garrotec.GarrotecIdStatus
import app.share.ShareItem
import java.io.File
import kotlin.jvm.internal.Ref

/** Действие без аргументов; [idx] выбирает вариант. */
class ViewModelAction(
    val idx: Int, val receiver: Any, val argument: Any
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = when (idx) {
        // A success passes the list and a null message; a failure passes null and the exception's
        // message.
        0 -> (argument as Result<List<String>>).let { (receiver as (List<String>?, String?) -> Unit)(it.getOrNull(), it.exceptionOrNull()?.message) }
        1 -> (receiver as (File) -> Unit)(argument as File)
        2 -> (receiver as GarrotecViewModel).showOpenedMiniApp(argument as OpenedMiniApp)
        3 -> (receiver as GarrotecViewModel).showVideoUploadStarted(argument as AttachmentFileCounts)
        // Returns the opened stream to the caller, who must close it.
        4 -> (receiver as GarrotecViewModel).appCtx.contentResolver.openInputStream((argument as ShareItem).uri)
        // Reads the ref's element at invoke time, so writes made to it after construction are
        // seen.
        5 -> { val sent = true; val att = (argument as Ref.ObjectRef<*>).element; (receiver as (Boolean, Any?) -> Unit)(sent, att) }
        // Any idx outside 0..8, including negatives, falls through to setting the GarrotecIdStatus.
        6 -> (receiver as GarrotecViewModel).setMyProfile(argument as UserProfile)
        7 -> (receiver as (List<*>) -> Unit)(argument as List<*>)
        8 -> (receiver as (Pair<*, *>) -> Unit)(argument as Pair<*, *>)
        else -> { (receiver as GarrotecViewModel).garrotecIdStatus = argument as GarrotecIdStatus }
    }
}
