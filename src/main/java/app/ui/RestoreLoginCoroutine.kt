/*
 * Runs code-based recovery on the IO dispatcher, then either shows the resulting message and
 * stops, or clears the message and starts the view model's post-restore login. A null result from
 * recoverWithCode means success. A thrown exception becomes its message, or a fixed fallback when
 * the exception has none. Login results come back through a kind-0 LoginResultHandler that shares
 * the busy, success and message states.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

/** Runs the restore request in the background and, when it reports no error, finishes login for the entered email. */
class RestoreLoginCoroutine(
    val viewModel: GarrotecViewModel,
    val context: Context,
    val api: GarrotecAPI,
    val emailState: MutableState<Any?>,
    val passwordState: MutableState<Any?>,
    val busyState: MutableState<Any?>,
    val messageState: MutableState<Any?>,
    val successState: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val cacheUnlockMessage = withContext(Dispatchers.IO) {
            runCatching {
                ApprovalFlow.recoverWithCode(
                    ctx = context,
                    api = api,
                    pk = (emailState.value as String).trim(),
                    code = passwordState.value as String,
                )
            }.getOrElse { it.message ?: "Ошибка" }
        }
        if (cacheUnlockMessage != null) {
            // busyState has to be cleared here because the login handler, which would otherwise
            // clear it, never runs on this path.
            busyState.value = false
            messageState.value = cacheUnlockMessage
            return
        }

        messageState.value = ""
        val loginHandler = LoginResultHandler(busyState, successState, messageState, 0)
        // The email is read from the state again, so it reflects the value at this point rather
        // than when recovery started.
        viewModel.loginAfterRestore((emailState.value as String).trim(), loginHandler::invoke)
    }
}
