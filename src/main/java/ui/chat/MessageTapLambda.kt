package ui.chat

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.pointer.PointerInputScope
import su.garrotec.viewmodel.Friend

/**
 * Builds a tap handler that hands every constructor value straight to ForwardMessagesHandler
 * (a friend's avatar in the photo stack overlay: a tap forwards the marked photos to that friend),
 * so both parameter lists must change together.
 */
class MessageTapLambda(
    private val friend: Friend,
    private val messages: List<su.garrotec.viewmodel.Message>,
    private val context: Context,
    private val selectedIds: MutableState<List<String>>,
    private val loading: MutableState<Boolean>,
    private val onForward: (su.garrotec.viewmodel.Message, Friend) -> Unit,
    private val username: MutableState<String?>,
    private val publicKeys: MutableState<Set<String>>,
    private val rects: SnapshotStateMap<String, androidx.compose.ui.geometry.Rect>,
    private val animate: Boolean,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val pending: MutableState<Any?>,
    private val animatable: Animatable<Float, AnimationVector1D>
) {
    /**
     * Only single taps are handled here; detectTapGestures gets no double-tap or long-press
     * callbacks, so those gestures do nothing.
     */
    suspend operator fun PointerInputScope.invoke() {
        // detectTapGestures keeps suspending for the life of the pointer input block and handles
        // each tap in turn until that block is cancelled.
        detectTapGestures(
            onTap = ForwardMessagesHandler(
                friend, messages, context, selectedIds, loading, onForward, username, publicKeys,
                rects, animate, scope, pending, animatable
            )
        )
    }
}
