/*
 * Click handler that looks up the friend whose key equals publicKey and, if found, hands every
 * captured UI state holder to Constants.openFriendActions. The holders are MutableState objects
 * owned by the calling composable and passed through unchanged, so the opened actions read and
 * write the same state. When no friend matches, it hides the view and launches a reset of the
 * offset animation in scope. The friends list is the one captured at construction, so a newer list
 * is only seen by a new instance.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.share.SharePayload
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel

class FriendLookupAction(
    val publicKey: String,
    val friends: List<Friend>,
    val scope: kotlinx.coroutines.CoroutineScope,
    val hapticFeedback: androidx.compose.ui.hapticfeedback.HapticFeedback,
    val animatable: Animatable<androidx.compose.ui.geometry.Offset, androidx.compose.animation.core.AnimationVector2D>,
    val snapshotMap: SnapshotStateMap<String, Any?>,
    val density: androidx.compose.ui.unit.Density,
    val viewModel: GarrotecViewModel,
    val host: SharePayload,
    val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    val lastError: androidx.compose.runtime.MutableState<String?>,
    val selectedFriend: androidx.compose.runtime.MutableState<Friend?>,
    val isMenuOpen: androidx.compose.runtime.MutableState<Boolean>,
    val inputText: androidx.compose.runtime.MutableState<String>,
    val isSending: androidx.compose.runtime.MutableState<Boolean>,
    val replyTarget: androidx.compose.runtime.MutableState<Any?>,
    val isVisible: androidx.compose.runtime.MutableState<Boolean>,
    val isExpanded: androidx.compose.runtime.MutableState<Boolean>,
    val scrollOffset: androidx.compose.runtime.MutableState<Int>,
    val isDialogShown: androidx.compose.runtime.MutableState<Boolean>,
) : () -> kotlin.Unit {
    override fun invoke() {
        // find returns the first match, so duplicate keys resolve to the earliest friend; an empty
        // list always takes the else branch.
        val friend = friends.find { it.publicKey == publicKey }
        if (friend != null) {
            Constants.openFriendActions(
                hapticFeedback = hapticFeedback,
                animatable = animatable,
                snapshotState = snapshotMap,
                density = density,
                scope = scope,
                viewModel = viewModel,
                appContext = host,
                isLoading = isLoading,
                lastError = lastError,
                selectedFriend = selectedFriend,
                isMenuOpen = isMenuOpen,
                inputText = inputText,
                isSending = isSending,
                replyTarget = replyTarget,
                isVisible = isVisible,
                isExpanded = isExpanded,
                scrollOffset = scrollOffset,
                isDialogShown = isDialogShown,
                friend = friend
            )
        } else {
            // Friend not found: hide and reset the animation.
            isVisible.value = false
            // The reset suspends while animating, so it is launched and invoke returns before it
            // completes.
            scope.launch { ResetOffsetAnimation2(animatable) }
        }
    }
}
