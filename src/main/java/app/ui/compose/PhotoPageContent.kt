/*
 * Decides how one viewer page renders: a message whose image and imageId are both blank goes to
 * galleryVideoPage with current-page and neighbour navigation, any other to galleryPhotoPage. The
 * shared selectedIndex marks the current page and is handed to the navigation actions.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import app.camera2.CounterUpdateAction
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/** One page of the photo viewer: a video page with prev/next actions, or a photo page. */
class PhotoPageContent(
    private val messages: List<Message>,
    private val viewModel: GarrotecViewModel,
    private val selectedIndex: MutableIntState,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        targetIdx: Int,
    ) {
        val m = messages[targetIdx]
        if (m.image.isBlank() && m.imageId.isBlank()) {
            // The selection is clamped into the list first; with three messages and selectedIndex
            // 5 it becomes 2, so only the last page counts as current.
            val isCurrent = targetIdx == selectedIndex.intValue.coerceIn(0, messages.lastIndex)
            // The first page gets no previous action and the last no next action, so
            // galleryVideoPage receives null at either end.
            val onPrevAction: (() -> Unit)? = if (targetIdx > 0) {
                // Remembered per selectedIndex and targetIdx, so each page keeps one action
                // instance across recompositions.
                remember(selectedIndex, targetIdx) {
                    CounterUpdateAction(targetIdx, selectedIndex, 1) as () -> Unit
                }
            } else {
                null
            }
            val onNextAction: (() -> Unit)? = if (targetIdx < messages.lastIndex) {
                remember(selectedIndex, targetIdx) {
                    CounterUpdateAction(targetIdx, selectedIndex, 2) as () -> Unit
                }
            } else {
                null
            }
            galleryVideoPage(
                message = m,
                viewModel = viewModel,
                isCurrent = isCurrent,
                onPrev = onPrevAction,
                onNext = onNextAction,
            )
        } else {
            galleryPhotoPage(
                message = m,
                viewModel = viewModel,
            )
        }
    }
}
