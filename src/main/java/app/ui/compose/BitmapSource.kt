package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** Small drawing helpers shared by the animated canvases and their actions. */
object BitmapSource {

    /**
     * The point at [t] (0..1) on the quadratic Bézier curve from [start] over [control] to [end],
     * each a packed Offset: the pulsing-dot trails place their dots along it.
     */
    @JvmStatic
    fun v(start: Long, control: Long, end: Long, t: Float): Offset {
        val p0 = Offset(Float.fromBits((start ushr 32).toInt()), Float.fromBits(start.toInt()))
        val p1 = Offset(Float.fromBits((control ushr 32).toInt()), Float.fromBits(control.toInt()))
        val p2 = Offset(Float.fromBits((end ushr 32).toInt()), Float.fromBits(end.toInt()))
        val u = 1f - t
        return p0 * (u * u) + p1 * (2f * u * t) + p2 * (t * t)
    }

    /** The second dot colour of the trails: the theme's third accent. (Guessed.) */
    @JvmStatic
    val a: Color get() = ThemeAccents.tertiary

    /** The first dot colour of the trails: the theme's second accent. (Guessed.) */
    @JvmStatic
    val b: Color get() = ThemeAccents.secondary

    /** Reads a Boolean state (for the Java actions). */
    @JvmStatic
    fun readFlag(state: State<Boolean>): Boolean = state.value
}

/** The keyboard action of the message input: finish editing, or send the message. */
enum class ImeActionMode { DONE, SEND }
