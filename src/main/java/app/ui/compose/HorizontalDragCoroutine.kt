package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import keyboard.ui.SwipeSettleHandler
import ui.chat.FloatStateResetLambda

/**
 * Detecta gestos de arrastre horizontal y notifica a los callbacks correspondientes.
 *
 * Este coroutine se utiliza para manejar el desplazamiento horizontal en la UI,
 * reaccionando al fin, la cancelación y el desplazamiento del arrastre.
 * El inicio del arrastre usa el comportamiento por defecto.
 *
 * @param threshold Valor que se pasa a los manejadores de fin de arrastre y de desplazamiento.
 * @param onDragStart Callback que se pasa al manejador de fin de arrastre.
 * @param onDragEnd Callback que se pasa al manejador de fin de arrastre.
 * @param offsetState Estado mutable de float compartido por los manejadores.
 *
 * @see detectHorizontalDragGestures
 */
suspend fun PointerInputScope.HorizontalDragCoroutine(
    threshold: Float,
    onDragStart: () -> Unit,
    onDragEnd: () -> Unit,
    offsetState: MutableFloatState,
) = detectHorizontalDragGestures(
    onDragEnd = SwipeSettleHandler(threshold, onDragStart, onDragEnd, offsetState) as () -> Unit,
    onDragCancel = FloatStateResetLambda(offsetState, 4) as () -> Unit,
    onHorizontalDrag = DragOffsetHandler(threshold, offsetState) as (PointerInputChange, Float) -> Unit
)
