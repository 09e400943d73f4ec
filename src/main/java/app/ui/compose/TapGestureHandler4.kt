/*
 * Installs tap detection on a pointer input scope, suspending while detectTapGestures runs.
 * Presses go to a PressHandler over chatState. Taps go to a TapHandler, which receives haptics,
 * the view model, the context and every remaining state and counter.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import su.garrotec.viewmodel.GarrotecViewModel
import taps.TapHandler

@Suppress("UNCHECKED_CAST")
suspend fun PointerInputScope.tapGestureHandler4(
    chatState: MutableState<Any?>,
    haptics: HapticFeedback,
    selectedState: MutableState<Any?>,
    viewModel: GarrotecViewModel,
    context: Context,
    pressState: MutableState<Any?>,
    pointerState: MutableState<Any?>,
    menuState: MutableState<Any?>,
    lastState: MutableState<Any?>,
    pressCount: MutableIntState,
    dragState: MutableState<Any?>,
    indexCounter: MutableIntState,
    startState: MutableState<Any?>,
    endState: MutableState<Any?>,
) {
    // The unchecked cast lets PressHandler serve as the suspend onPress callback.
    detectTapGestures(
        onPress = PressHandler(chatState, null) as suspend PressGestureScope.(Offset) -> Unit,
        onTap = TapHandler(haptics, selectedState, viewModel, context, pressState, pointerState, menuState, lastState, pressCount, dragState, indexCounter, startState, endState),
    )
}
