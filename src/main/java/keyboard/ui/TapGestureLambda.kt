/*
 * Hooks a repeating press action into tap detection, so each press fires at once and repeats while
 * held.
 */
package keyboard.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

suspend fun PointerInputScope.tapGestureLambda(onPress:() ->Unit, bypassKeyboard:CoroutineScope){
	detectTapGestures(onPress={p-> pressGesture(onPress,bypassKeyboard,p)})
}
