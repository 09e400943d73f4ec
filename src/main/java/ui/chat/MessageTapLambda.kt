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
 * Builds a tap handler that hands every constructor value straight to TapGestureLambda, so both
 * parameter lists must change together.
 */
class MessageTapLambda(
    private val friend: Friend,
    private val messages: List<su.garrotec.viewmodel.Message>,
    private val context: Context,
    private val selectedState: MutableState<String?>,
    private val menuState: MutableState<String?>,
    private val onTapCallback: (String, MediaTapMeta?) -> Unit,
    private val pressedState: MutableState<String?>,
    private val expandedState: MutableState<String?>,
    private val reactionsMap: SnapshotStateMap<String, MutableMap<String, Int>>,
    private val enabled: Boolean,
    private val chatScope: kotlinx.coroutines.CoroutineScope,
    private val pulseState: MutableState<Pair<String, Int>>,
    private val pulseAnimatable: Animatable<Float, AnimationVector1D>
) {
    /**
     * Only single taps are handled here; detectTapGestures gets no double-tap or long-press
     * callbacks, so those gestures do nothing.
     */
    suspend operator fun PointerInputScope.invoke() {
        // detectTapGestures keeps suspending for the life of the pointer input block and handles
        // each tap in turn until that block is cancelled.
        detectTapGestures(
            onTap = TapGestureLambda(
                friend = friend,
                messages = messages,
                context = context,
                selectedState = selectedState,
                menuState = menuState,
                onTapCallback = onTapCallback,
                pressedState = pressedState,
                expandedState = expandedState,
                reactionsMap = reactionsMap,
                enabled = enabled,
                chatScope = chatScope,
                pulseState = pulseState,
                pulseAnimatable = pulseAnimatable
            )
        )
    }
}
