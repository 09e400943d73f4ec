/*
 * Handles a document pick or a permission result, with the mode fixed by which public constructor
 * is used. The same three arguments select mode 0 when the Context comes first and mode 1 when the
 * view model comes first. Both modes share one selection state typed as Any?.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel

class DocumentPickHandler private constructor(
    private val mode: Int,
    private val viewModel: GarrotecViewModel,
    private val context: Context,
    private val selectionState: MutableState<Any?>
) : Function1<Any?, Unit> {
    constructor(
        context: Context,
        viewModel: GarrotecViewModel,
        selectionState: MutableState<Any?>
    ) : this(mode = 0, viewModel = viewModel, context = context, selectionState = selectionState)

    constructor(
        viewModel: GarrotecViewModel,
        context: Context,
        selectionState: MutableState<Any?>
    ) : this(mode = 1, viewModel = viewModel, context = context, selectionState = selectionState)

    override fun invoke(selection: Any?) {

        when (mode) {
            0 -> {
                // In mode 0 the argument must be a `GarrotecDocument`; anything else throws
                // `ClassCastException`.
                val selected = listOf((selection as GarrotecDocument).docId)
                // The single picked id is wrapped in a one-element list and passed, together with
                // the shared selection state, to ActionHelpers.toggleFavorites.
                ActionHelpers.toggleFavorites(context, viewModel, selectionState, selected)
            }
            else -> {
                // Permission request result: switch to mesh only when nothing is still missing.
                selectionState.value = false
                // selectionState is set to false in both outcomes, and mesh status is refreshed
                // before meshRequiredPermissions is read.
                viewModel.refreshMeshStatus()
                if (viewModel.meshRequiredPermissions().isEmpty()) {
                    viewModel.selectMessageChannel("mesh")
                } else {
                    Toast.makeText(context, "Mesh нужны Bluetooth/Wi-Fi разрешения", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
