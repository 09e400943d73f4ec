package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Click handler bound to the view model and one or two screen states; [kind] picks the action.
 * 7: the add-friend field's submit button sends the trimmed key (the second state is the dialog's
 * invite error, cleared first). 19: the mesh option selects the mesh channel when no permission is
 * missing, else raises the state's flag so the screen asks for them.
 */
class ViewModelStateAction(
    val viewModel: GarrotecViewModel,
    val state: MutableState<*>,
    val state2: MutableState<*>?,
    val kind: Int,
) : () -> Unit {

    constructor(viewModel: GarrotecViewModel, state: MutableState<*>, kind: Int) : this(viewModel, state, null, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            7 -> {
                val key = (state.value as String).trim()
                if (key.isBlank()) return
                (state2 as MutableState<Any?>?)?.value = null
                viewModel.error = null
                viewModel.addFriend(key)
            }
            else -> {
                if (viewModel.meshRequiredPermissions().isEmpty()) {
                    viewModel.selectMessageChannel("mesh")
                    viewModel.refreshMeshStatus()
                } else {
                    (state as MutableState<Any?>).value = true
                }
            }
        }
    }
}
