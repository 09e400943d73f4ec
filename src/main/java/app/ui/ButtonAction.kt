package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * "Войти" of the recovery-code dialog (DeviceAuthDialogContent): restores the account key whose
 * public key is in [publicKeyState] with the one-time code in [codeState] and logs in
 * (RestoreLoginCoroutine). [loadingState] is up while it runs and a tap meanwhile does nothing; a
 * failure shows in [errorState]; a successful login clears [dialogVisible].
 */
class ButtonAction(
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val api: GarrotecAPI,
    private val publicKeyState: MutableState<String>,
    private val codeState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val dialogVisible: MutableState<Boolean>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (loadingState.value) return
        loadingState.value = true
        errorState.value = ""
        scope.launch {
            RestoreLoginCoroutine(
                viewModel,
                context,
                api,
                publicKeyState as MutableState<Any?>,
                codeState as MutableState<Any?>,
                loadingState as MutableState<Any?>,
                errorState as MutableState<Any?>,
                dialogVisible as MutableState<Any?>,
            ).invoke(this)
        }
    }
}
