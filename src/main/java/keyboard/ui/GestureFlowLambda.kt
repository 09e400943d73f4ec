package keyboard.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Runs onPress once right away, then repeats it in bypassKeyboard while held (DelayedRepeatAction);
 * the repeat is cancelled when the press ends, whether released or not.
 */
suspend fun PressGestureScope.pressGesture(onPress:()->Unit, bypassKeyboard:CoroutineScope, offset:Offset){
	onPress()
	val t=bypassKeyboard.launch{DelayedRepeatAction(onPress).run()}
	tryAwaitRelease()
	t.cancel()
}
suspend fun FlowCollector<Any?>.flowGesture(it:Any?, invoke:suspend (Any?) ->Any?){
	emit(invoke(it))
}
