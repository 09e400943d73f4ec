package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.util.LoginApprovalWatcher
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * kind 0 renders the animated screen host. Any other value renders the rooms shortcut section.
 */
class AppContentLambda(
    private val viewModel: GarrotecViewModel,
    private val state: MutableState<String>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                if (viewModel.isLoggedIn()) {
                    // Approval watching runs only while logged in. If the session ends, it leaves
                    // the composition on the next recomposition.
                    LoginApprovalWatcher.WatchLoginApprovals(viewModel)
                }
                // Remembered so the transition object survives recompositions instead of being
                // recreated each frame.
                val transition = remember { CrownDrawLambda(12) }
                AnimatedContent(
                    targetState = state.value,
                    transitionSpec = transition,
                    label = "screenAnim"
                ) { screenContent(viewModel, state, it) }
            }
            else -> {
                val myRooms = viewModel.myRooms
                // Keyed on viewModel so the handler is rebuilt if a different view model arrives.
                // A changed state holder alone does not rebuild it.
                val onOpenRooms = remember(viewModel) { MeshToggleLambda(viewModel, state, 4) }
                roomsShortcutSection(
                    viewModel = viewModel,
                    myRooms = myRooms,
                    onOpenRooms = onOpenRooms
                )
            }
        }
    }
}
