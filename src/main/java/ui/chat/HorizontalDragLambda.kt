/*
 * Installs horizontal drag detection on a pointer input scope. Drag deltas, cancellation and drag
 * end are routed to helper callbacks that share one float state.
 */
package ui.chat

import android.content.Context
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal class HorizontalDragLambda(
    private val threshold: Float,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val scaleState: MutableFloatState,
    private val enabled: Boolean,
    private val limit: Int,
    private val widthState: MutableIntState,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(p1: PointerInputScope) {
        // Sets the upper drag bound given to the drag-end handler at 1.4 times the layout width,
        // so a layout 1000 px wide gives 1400.
        val maxDrag = p1.size.width * 1.4f

        // Suspends for as long as pointer input lasts and handles each gesture in turn.
        p1.detectHorizontalDragGestures(
            onDragEnd = OverscrollHapticAction(
                threshold, context, coroutineScope, scaleState, maxDrag,
                enabled, limit, widthState
            ),
            onDragCancel = FloatStateResetLambda(scaleState, 0)::invoke,
            onHorizontalDrag = AnimationUpdateLambda(scaleState, 0),
        )
    }
}
