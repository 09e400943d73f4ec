/*
 * Packs several Compose UI handlers into one no-argument function object, where the integer mode
 * decides how the untyped slots state, flag, payload and target are cast and used in invoke. The
 * secondary constructors fix the mode and slot types for modes 0 and 1; other modes come through
 * the primary constructor. Every slot is cast unchecked on each call, so a slot of the wrong type
 * throws ClassCastException only when the callback runs, not when it is built.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import android.widget.VideoView
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import ui.chat.CallbackRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lios.SandboxSession
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.Story

class ActionCallback(
    private val mode: Int,
    private val state: Any?,
    private val flag: Any?,
    private val payload: Any?,
    private val target: Any?
) : Function0<Unit> {
    constructor(
        mode: Int,
        state: MutableState<*>,
        flag: MutableState<*>,
        payload: Any?,
        target: Any?
    ) : this(mode = mode, state = state as Any?, flag = flag as Any?, payload = payload, target = target)

    /**
     * Mode 0: state holds the optional VideoView, payload the chosen position, target receives a
     * copy of that position and flag is set false afterwards.
     */
    constructor(
        state: MutableState<*>,
        payload: MutableIntState,
        target: MutableIntState,
        flag: MutableState<*>
    ) : this(mode = 0, state = state, flag = flag, payload = payload, target = target)

    /**
     * Mode 1: payload is the chosen value, state receives it, flag is set false and target is the
     * Context used for the toast.
     */
    constructor(
        payload: String,
        target: Context,
        state: MutableState<*>,
        flag: MutableState<*>
    ) : this(mode = 1, state = state, flag = flag, payload = payload, target = target)

    override fun invoke() {
        when (mode) {
            0 -> {
                val position = payload as MutableIntState
                @Suppress("UNCHECKED_CAST")
                val videoState = state as MutableState<VideoView?>
                // With no VideoView held, the seek is skipped, but target and flag are still
                // updated.
                videoState.value?.seekTo(position.intValue)
                (target as MutableIntState).intValue = position.intValue
                (flag as MutableState<Boolean>).value = false
            }

            1 -> {
                val value = payload as String
                @Suppress("UNCHECKED_CAST")
                val selectedState = state as MutableState<String>
                selectedState.value = value
                (flag as MutableState<Boolean>).value = false
                Toast.makeText(target as Context, "Разрешение: $value", Toast.LENGTH_SHORT).show()
            }

            2 -> {
                // Swipe far enough to the left triggers the action once.
                if ((target as MutableFloatState).floatValue < -160f && !(state as MutableState<Boolean>).value) {
                    state.value = true
                    (flag as HapticFeedback).performHapticFeedback(HapticFeedbackType.LongPress)
                    (payload as Function0<Unit>).invoke()
                }
                // The reset runs on every call, whether or not the action fired: an offset of -200
                // fires and then returns to 0, while -100 just snaps back to 0; state ends false
                // either way.
                target.floatValue = 0f
                (state as MutableState<Boolean>).value = false
            }

            3 -> {
                val pair = (state as MutableState<Pair<String, *>?>).value
                // A null pair means nothing is selected, so nothing happens and flag keeps its
                // value.
                if (pair != null) {
                    (flag as MutableState<Boolean>).value = true
                    val targetUsername = pair.first
                    // flag was set true before the request and is not cleared here; onDone reaches
                    // addFriend only after being wrapped by CallbackRunner.
                    val onDone = target as Function0<Unit>
                    (payload as GarrotecViewModel).addFriend(
                        targetUsername,
                        onDone = CallbackRunner(29, onDone) as () -> Unit
                    )
                }
            }

            4 -> {
                (state as MutableState<Story?>).value = payload as Story
                (flag as MutableState<Any?>).value = null
                StoryViewer.setStateValue(target as MutableState<Boolean>, true)
            }

            5 -> {
                val comment = (state as MutableState<String>).value
                // flag blocks a second send: it is set true before payload runs and this method
                // never clears it, so later taps do nothing until something else resets it; blank
                // or whitespace-only text is ignored.
                if (!comment.isBlank() && !(flag as MutableState<Boolean>).value) {
                    (flag as MutableState<Boolean>).value = true
                    val text = state.value
                    (payload as Function2<String, Function0<Unit>, Unit>).invoke(
                        text,
                        DiscDrawLambda(
                            target as FocusManager,
                            flag,
                            state,
                            1
                        )
                    )
                }
            }

            6 -> {
                val message = state as Message
                val image = message.image
                // GlobalScope is not tied to any composition, so the IO work keeps running after
                // the screen is gone.
                GlobalScope.launch(
                    Dispatchers.IO,
                    block = MessageImageTask(
                        flag as Function2<*, *, *>,
                        message,
                        image,
                        payload as Function1<*, *>,
                        target as Function1<*, *>
                    )
                )
            }

            else -> {
                (state as SandboxSession).handleEvent(flag as String, payload as String, target as String)
            }
        }
    }
}
