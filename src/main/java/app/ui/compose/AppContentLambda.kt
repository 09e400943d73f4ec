/*
 * Renders one of two pieces of content picked by kind. Kind 0 watches login approvals while a user
 * is logged in and animates between screens keyed by the string in state. Any other kind shows the
 * rooms shortcut section for the view model's rooms. The same state is cast to MutableState<Any?>
 * and passed to both ScreenContent and the room-open handler.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.util.LoginApprovalWatcher
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The casts below change the type of the string state and the transition object, and this
 * suppression silences the unchecked warnings they raise.
 */
@Suppress("UNCHECKED_CAST")
class AppContentLambda(
    private val viewModel: GarrotecViewModel,
    private val state: MutableState<String>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // The watcher is composed only while this check holds, so it leaves composition
                // once the user is no longer logged in.
                if (viewModel.isLoggedIn()) {
                    LoginApprovalWatcher.WatchLoginApprovals(viewModel)
                }
                val transition = remember { BehindDrawLambda(8) }
                // Each new state.value starts a transition. The content lambda is remembered per
                // view model and called with the animation scope and the target string.
                AnimatedContent(
                    targetState = state.value,
                    transitionSpec = transition as AnimatedContentTransitionScope<String>.() -> ContentTransform,
                    label = "screenAnim"
                ) { remember(viewModel) { ScreenContent(viewModel, state as MutableState<Any?>) }(this, it, currentComposer, 0) }
            }
            else -> {
                val myRooms = viewModel.myRooms
                // The handler is rebuilt only when the view model instance changes.
                val onOpenRoom = remember(viewModel) { ChannelActionHandler(viewModel, state as MutableState<Any?>, 4) }
                roomsShortcutSection(
                    viewModel = viewModel,
                    groups = myRooms,
                    onOpen = onOpenRoom
                )
            }
        }
    }
}
