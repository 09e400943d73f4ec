package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import ui.lios.UiActionHandler

/**
 * Installs horizontal drag detection only when seeking is true; otherwise it returns at once and
 * the input scope handles no drags.
 */
internal suspend fun PointerInputScope.HorizontalDragHandler2(
    seeking: Boolean,
    enabled: State<Float>,
    offset: State<Boolean>,
) {
    if (!seeking) {
        return
    }
    // The drag-end and drag-cancel handlers both read offset and differ only in their code, 8 or
    // 9.
    ChannelCommentLambda(25, this, enabled).let { onDragStart ->
        ActionLambda(8, offset).let { onDragEnd ->
            ActionLambda(9, offset).let { onDragCancel ->
                UiActionHandler(8, this, enabled).let { onHorizontalDrag ->
                    detectHorizontalDragGestures(
                        onDragStart = onDragStart,
                        onDragEnd = onDragEnd,
                        onDragCancel = onDragCancel,
                        onHorizontalDrag = onHorizontalDrag,
                    )
                }
            }
        }
    }
}
