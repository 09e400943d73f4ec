/*
 * Suspend function object that shows a short toast saying whether forwarding to the given friend
 * succeeded; the scope argument is unused.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import app.camera.usecase.DrawUtils
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.Friend

// Shows a toast with the result of forwarding to a friend.
class ForwardToastSuspend(
    val context: Context,
    val wasForwarded: Boolean,
    val forward: Friend
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Success appends the friend's username to a fixed prefix; failure shows fixed text with
        // no name.
        val message = if (wasForwarded) {
            DrawUtils.concatStrings("Переслано: ", forward.username)
        } else {
            "Не удалось переслать"
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
