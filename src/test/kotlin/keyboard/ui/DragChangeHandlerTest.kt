/*
 * Calls the drag step directly with a made-up pointer change, an offset Animatable starting at 0,
 * a threshold of 100 and kind 1. Unconfined dispatch lets each offset update finish before the
 * next assert. Worked numbers: a drag of -150 lands at -150. A further -500 would reach -650 but
 * stops at -2.2 × 100 = -220. Then +900 would pass rest and stops at 0.
 */
package keyboard.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The quick media sheet's lift (verticalDragHandler's drag step, kind 1): the card follows the finger up to 2.2 thresholds (offsetSnapper) and never below rest. */
@RunWith(RobolectricTestRunner::class)
class DragChangeHandlerTest {
    @Test
    fun aLiftFollowsTheFingerUpToTwoAndAFifthThresholds() {
        val offset = Animatable(0f)
        val change = PointerInputChange(PointerId(0), 0L, Offset.Zero, true, 0L, Offset.Zero, true, false)
        val step = DragChangeHandler(CoroutineScope(Dispatchers.Unconfined), offset, 100f, 1)
        step.invoke(change, -150f)
        assertEquals(-150f, offset.value, 0.01f)
        // The step consumes the change, so other pointer handlers see it as already used.
        assertTrue(change.isConsumed)
        step.invoke(change, -500f)
        assertEquals(-220f, offset.value, 0.01f)
        step.invoke(change, 900f)
        assertEquals(0f, offset.value, 0.01f)
    }
}
