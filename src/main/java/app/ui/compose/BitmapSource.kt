package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/**
 * Small shared helpers of the chat screens that their callers reach under this one name: a flag read, the point
 * of a dot trail, and the two trail colours beside the primary one.
 */
object BitmapSource {
    /** The Boolean a flag state holds. */
    @JvmStatic
    fun readFlag(state: MutableState<*>): Boolean = state.value as Boolean

    /**
     * The point at [t] (0..1) of the quadratic curve from [start] through the control point [control] to [end];
     * all three come packed as [Offset] values.
     */
    @JvmStatic
    fun v(start: Long, control: Long, end: Long, t: Float): Offset {
        val p0 = Offset(Float.fromBits((start ushr 32).toInt()), Float.fromBits(start.toInt()))
        val p1 = Offset(Float.fromBits((control ushr 32).toInt()), Float.fromBits(control.toInt()))
        val p2 = Offset(Float.fromBits((end ushr 32).toInt()), Float.fromBits(end.toInt()))
        val u = 1f - t
        return p0 * (u * u) + p1 * (2f * u * t) + p2 * (t * t)
    }

    /** Third trail colour: the theme's tertiary accent. */
    @JvmStatic
    val a: Color get() = ThemeAccents.getTertiaryState()

    /** First trail colour: the theme's secondary accent. */
    @JvmStatic
    val b: Color get() = ThemeAccents.getSecondaryState()
}

/** The keyboard action of the message input: finish editing, or send the message. */
enum class ImeActionMode { DONE, SEND }
