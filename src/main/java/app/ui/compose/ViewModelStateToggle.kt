package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Switch handler bound to the view model and one screen state; [kind] picks the switch.
 * 8: the mesh switch of the channel settings. Turning it on does what the mesh option does
 * (ViewModelStateAction 19: select mesh when no permission is missing, else raise the state's flag
 * so the screen asks for them); turning it off goes back to the server channel.
 */
class ViewModelStateToggle(
    val viewModel: GarrotecViewModel,
    val state: MutableState<*>,
    val kind: Int,
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        if (checked) {
            ViewModelStateAction(viewModel, state, 19).invoke()
        } else {
            viewModel.selectMessageChannel("server")
        }
    }
}
