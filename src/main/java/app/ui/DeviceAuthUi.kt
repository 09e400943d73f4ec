package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ui.compose.emit

/**
 * State helpers of the device sign-in screens (login options, approvals, recovery codes), for the
 * callers that reach them as `DeviceAuthUi.x` (Java statics and Kotlin alike).
 */
object DeviceAuthUi {

    /** The current value of a boolean state. */
    @JvmStatic
    fun getBoolState(state: State<Boolean>): Boolean = state.value

    /** Writes [value] into a boolean state. */
    @JvmStatic
    fun setBoolState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /** Writes [value] into a boolean flag state. */
    @JvmStatic
    fun setBoolFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /** The login form's device sign-in options ([DeviceAuthLoginOptions]), called with an explicit composer (LoginFormContent). */
    @JvmStatic
    fun deviceAuthLoginOptions(changed: Int, composer: androidx.compose.runtime.Composer, publicKey: String, vm: su.garrotec.viewmodel.GarrotecViewModel) {
        val restart = composer.startRestartGroup(-1706217214)
        restart.emit { DeviceAuthLoginOptions(publicKey, vm) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ViewModelComposableAction(changed, 0, publicKey, vm) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /** A button of the device sign-in screens: the filled one while [primary], else the outlined one (a guess: only the call is known). */
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun actionButton(label: String, primary: Boolean, onClick: () -> Unit) =
        if (primary) app.ui.compose.AuthPrimaryButton(label, onClick) else app.ui.compose.AuthSecondaryButton(label, onClick)

    /** The current value of a counter state. */
    @JvmStatic
    fun getIntState(state: State<Int>): Int = state.value
}
