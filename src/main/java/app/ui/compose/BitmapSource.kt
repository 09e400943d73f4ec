package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import app.share.SharePayload
import app.share.ShareStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.shareToChat
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** Small drawing helpers shared by the animated canvases and their actions. */
object BitmapSource {

    /**
     * The point at [t] (0..1) on the quadratic Bézier curve from [start] over [control] to [end],
     * each a packed Offset: the pulsing-dot trails place their dots along it.
     */
    @JvmStatic
    fun v(start: Long, control: Long, end: Long, t: Float): Offset {
        val p0 = Offset(Float.fromBits((start ushr 32).toInt()), Float.fromBits(start.toInt()))
        val p1 = Offset(Float.fromBits((control ushr 32).toInt()), Float.fromBits(control.toInt()))
        val p2 = Offset(Float.fromBits((end ushr 32).toInt()), Float.fromBits(end.toInt()))
        val u = 1f - t
        return p0 * (u * u) + p1 * (2f * u * t) + p2 * (t * t)
    }

    /** The second dot colour of the trails: the theme's third accent. (Guessed.) */
    @JvmStatic
    val a: Color get() = ThemeAccents.tertiary

    /** The first dot colour of the trails: the theme's second accent. (Guessed.) */
    @JvmStatic
    val b: Color get() = ThemeAccents.secondary

    /**
     * The share sheet's send (FriendSelectAction2, with the friend picked in [target]): sends what was
     * shared ([payload], with the typed [caption]) to [friend]'s chat. The sheet then goes to its
     * SENDING step; when the chat has it, all items count as done and [delivered] and [confirmed] are
     * set (StoryProgressAnimator fills the line, ShareFeedbackEffect closes the sheet); a failure shows
     * in [error] and returns to picking. The states are the sheet's ([ShareSheet]); their roles past the
     * friend are a guess (the callers only show their order).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun onFriendSelected(
        haptics: HapticFeedback, flight: Animatable<Offset, AnimationVector2D>, bounds: SnapshotStateMap<String, Any?>, density: Density,
        scope: CoroutineScope, viewModel: GarrotecViewModel, payload: SharePayload, sending: MutableState<Boolean>, error: MutableState<String?>,
        target: MutableState<Friend?>, menuOpen: MutableState<Boolean>, caption: MutableState<String>, delivered: MutableState<Boolean>,
        step: MutableState<Any?>, chipVisible: MutableState<Boolean>, confirmed: MutableState<Boolean>, completed: MutableState<Int>,
        longer: MutableState<Boolean>, friend: Friend,
    ) {
        if (sending.value) return
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        menuOpen.value = false
        chipVisible.value = false
        error.value = null
        sending.value = true
        step.value = ShareStep.SENDING
        // Several items take longer to land, so their confirmation is held for less time after.
        longer.value = payload.items.size > 1
        scope.launch { ResetOffsetLambda(flight) }
        viewModel.shareToChat(friend.publicKey, friend.username, caption.value.trim(), payload) { ok ->
            sending.value = false
            if (ok) {
                completed.value = payload.items.size
                delivered.value = true
                confirmed.value = true
            } else {
                error.value = "Не удалось отправить"
                step.value = ShareStep.PICK
            }
        }
    }

    /** Reads a Boolean state (for the Java actions). */
    @JvmStatic
    fun readFlag(state: State<Boolean>): Boolean = state.value
}

/** The keyboard action of the message input: finish editing, or send the message. */
enum class ImeActionMode { DONE, SEND }
