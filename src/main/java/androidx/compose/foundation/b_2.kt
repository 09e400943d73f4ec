package androidx.compose.foundation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Small shared steps that the app's code calls: data-class hash steps, a horizontal gap, trace checks. */
object b_2 {
    /** One data-class hash step for an Int field: (acc + value.hashCode()) * m. */
    @JvmStatic
    fun b(value: Int, acc: Int, m: Int): Int = (acc + Integer.hashCode(value)) * m

    /** One data-class hash step for a Color field, given as its packed value. */
    @JvmStatic
    fun c(acc: Int, m: Int, color: Long): Int = (acc + java.lang.Long.hashCode(color)) * m

    /** One data-class hash step for an object field. */
    @JvmStatic
    fun d(acc: Int, m: Int, value: Any?): Int = (acc + value.hashCode()) * m

    /** A horizontal gap of [dp] dp: a Spacer of that width, emitted into [composer]. */
    @JvmStatic
    fun v(dp: Float, modifier: Modifier, composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = { Spacer(modifier.width(dp.dp)) }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    @JvmStatic
    fun v(dp: Int, modifier: Modifier, composer: Composer, changed: Int) = v(dp.toFloat(), modifier, composer, changed)

    /** The tail of a composable body: whether the trace section opened at its start must be closed. */
    @JvmStatic
    fun A(composer: Composer): Boolean = isTraceInProgress()

    @JvmStatic
    fun D(composer: Composer): Boolean = isTraceInProgress()

    /** The packed Offset (x = [x], y = [height] * [fraction]); [radius] is not part of the point. */
    @JvmStatic
    fun j(height: Float, fraction: Float, radius: Float, x: Float): Long {
        val y = height * fraction
        return (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(y).toLong() and 0xFFFFFFFFL)
    }
}
