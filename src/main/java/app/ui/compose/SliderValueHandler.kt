package app.ui.compose

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * Value callback of the video controls; [kind] selects the body. The state is written and the
 * controls' last-touch time is stamped in [timeState].
 */
class SliderValueHandler(
    private val valueState: MutableState<*>,
    private val timeState: MutableLongState,
    private val kind: Int,
) : (Any?) -> Unit {

    /** The trim-range slider of VideoMessageEditor: kind 3 keeps the dragged range. */
    constructor(durationMs: MutableLongState, trimRange: MutableState<*>) : this(trimRange, durationMs, 3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // Seek bar drag: the controls count as touched, and the dragged fraction is held until
            // the drag ends (PlayerSeekAction kind 1 then seeks and clears it).
            2 -> {
                stampCurrentTime(timeState)
                (valueState as MutableState<Float?>).value = value as Float
            }
            // The trim range of VideoMessageEditor's RangeSlider, kept as dragged.
            3 -> (valueState as MutableState<Any?>).value = value
            // A tap on the video (TapToSeekHandler, with the controls' visibility): shows or hides
            // the controls (a guess from the controls panel, whose tap did this).
            1 -> (valueState as MutableState<Boolean>).value = !(valueState.value as Boolean)
        }
    }
}
