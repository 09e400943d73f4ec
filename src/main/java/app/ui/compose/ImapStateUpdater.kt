package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The last step of the IMAP test (ImapTestRunner), on the main thread: clears the [testing] flag and reloads the
 * mail channel's status (ImapStatusCoroutine) into the four status states, so the screen shows what the test
 * left behind (last error, configured parts).
 */
class ImapStateUpdater(
    private val testing: MutableState<Any>,
    private val scope: CoroutineScope,
    private val viewModel: GarrotecViewModel,
    private val enabledState: MutableState<Any>,
    private val imapConfiguredState: MutableState<Any>,
    private val smtpConfiguredState: MutableState<Any>,
    private val errorState: MutableState<Any>,
) {
    @Suppress("UNCHECKED_CAST")
    operator fun invoke() {
        testing.value = false
        scope.launch(Dispatchers.IO) {
            viewModel.ImapStatusCoroutine(
                enabledState as MutableState<Boolean>,
                imapConfiguredState as MutableState<Boolean>,
                smtpConfiguredState as MutableState<Boolean>,
                errorState as MutableState<String>,
            )
        }
    }
}
