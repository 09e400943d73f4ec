/*
 * Runs an IMAP connection test through the view model's API in the caller's context and reports
 * the outcome on the main dispatcher. Success shows a status toast built from the returned map,
 * and an Exception shows an error toast. The state updater then runs on the main dispatcher with
 * every shared state, whatever happened.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

class ImapTestRunner(
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val outputState: MutableState<Any>,
    private val scope: CoroutineScope,
    private val connectionState: MutableState<Any>,
    private val statusState: MutableState<Any>,
    private val messageState: MutableState<Any>,
    private val resultState: MutableState<Any>
) {

    suspend fun run() {
        val dispatcher = Dispatchers.Main
        var thrown: Throwable? = null
        // The outer catch holds throwables that are not Exceptions, such as Errors, so the update
        // below still runs before they propagate.
        try {
            try {
                val resultMap = viewModel.api.imapTest()
                withContext(dispatcher) { ImapStatusToast(context, resultMap).run() }
            } catch (e: Exception) {
                withContext(dispatcher) { ImapTestToast(context, e).show() }
            }
        } catch (t: Throwable) { thrown = t }
        
        withContext(dispatcher) {
            // Finally block
            ImapStateUpdater(outputState, scope, viewModel, connectionState, statusState, messageState, resultState).invoke()
        }
        // A held throwable is rethrown only after the states were updated, which is how the
        // finally behaviour is built.
        thrown?.let { throw it }
    }
}
