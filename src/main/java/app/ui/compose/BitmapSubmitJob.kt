package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The submit job of ChatActionLambda kind 12: hands [bitmap] to [submit] (a suspend callback, the
 * R8 Function2 of bitmap and continuation), puts its answer into [result] and clears [busy], which
 * the action set before the launch. A failure is put into [result] as its message.
 */
class BitmapSubmitJob(
    private val submit: suspend (Bitmap) -> Any?,
    private val bitmap: Bitmap,
    private val busy: MutableState<Boolean>,
    private val result: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        result.value = runCatching { submit(bitmap) }.getOrElse { it.message ?: it.javaClass.simpleName }
        busy.value = false
    }
}
