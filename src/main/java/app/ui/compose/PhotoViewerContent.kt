/*
 * Shows a full-screen gallery viewer on a near-opaque black background, built as a callable
 * composable object. The shared pageIndex state decides which page is shown. The drag handler gets
 * offsetState and pageIndex, so gestures and the page content read and write the same state. The
 * caller owns these states and closes the viewer through onClose.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Полноэкранный просмотр медиа галереи: текущая страница показывается через AnimatedContent,
 * жесты обрабатываются на её модификаторе, сверху — счётчик с кнопкой закрытия.
 * Если список пуст, показывается только кнопка закрытия.
 */
class PhotoViewerContent(
    private val items: List<Any>,
    private val pageIndex: MutableIntState,
    private val onClose: () -> Unit,
    private val offsetState: MutableFloatState,
    private val viewModel: GarrotecViewModel,
) {
    @Composable
    operator fun invoke() {
        fullScreenDialogWindow()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.97f))
        ) {
            if (items.isNotEmpty()) {
                // The stored index may lie outside the list: with 3 items, 7 becomes 2 and -1
                // becomes 0. Using lastIndex is valid here only because the list is known to be
                // non-empty.
                val page = pageIndex.intValue.coerceIn(0, items.lastIndex)
                // The lambda is remembered per pageIndex and items, so it is reused across
                // recompositions. pointerInput is keyed on items.size, so its gesture coroutine
                // restarts only when the item count changes.
                val gestures: suspend androidx.compose.ui.input.pointer.PointerInputScope.() -> Unit = remember(pageIndex, items) { { HorizontalDragCoroutine2(offsetState, items, pageIndex) } }
                // The content is keyed on the clamped index, so each page change animates with the
                // transition spec that is created once and remembered.
                AnimatedContent(
                    targetState = page,
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(items.size, gestures),
                    transitionSpec = remember { MediaTransitionSpec(28) },
                    label = "galleryMedia",
                ) { target ->
                    PhotoPageContent(items as List<su.garrotec.viewmodel.Message>, viewModel, pageIndex)(this, target)
                }
                // The counter and close button are drawn after the content, so they sit above it
                // in the Box.
                galleryTopBar(
                    page,
                    items.size,
                    onClose,
                    Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(top = 8.dp)
                )
            } else {
                IconButton(
                    onClick = onClose,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .statusBarsPadding()
                        .padding(12.dp)
                        .background(Color.Black.copy(alpha = 0.45f), CircleShape),
                    content = ui.chat.composableCast(ComposableLambdas4.closeIconLambda),
                )
            }
        }
    }
}
