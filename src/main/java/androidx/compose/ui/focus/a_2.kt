@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.ui.focus

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/** Small shared steps that the app's code calls: JSON string reads, hash steps, string joins. */
object a_2 {
    /** The string at [key] ("" when absent), cut to at most [max] characters. */
    @JvmStatic
    fun s(o: JSONObject, key: String, message: String, max: Int): String = o.optString(key).take(max)

    /** The string at [key] ("" when absent). */
    @JvmStatic
    fun r(o: JSONObject, key: String, message: String): String = o.optString(key)

    /** The indices of [array], at most [max] of them. */
    @JvmStatic
    fun v(array: JSONArray, max: Int, start: Int): IntRange = start until minOf(array.length(), max)

    /** One data-class hash step for a Long field: (acc + value.hashCode()) * m. */
    @JvmStatic
    fun e(acc: Int, m: Int, value: Long): Int = (acc + java.lang.Long.hashCode(value)) * m

    @JvmStatic
    fun q(sb: StringBuilder, a: Any?, b: Any?): String = sb.append(a).append(b).toString()

    /** Keeps [scope] in [composer]'s slot table so it is cancelled when the composition forgets it. */
    @JvmStatic
    fun i(scope: CoroutineScope, composer: Composer): Any =
        CompositionScopedCoroutineScopeCanceller(scope).also { composer.updateRememberedValue(it) }

    /** [value] scaled by the point [fraction] of the way from [start] to [stop]. */
    @JvmStatic
    fun a(fraction: Float, start: Float, stop: Float, value: Float): Float = value * (start + (stop - start) * fraction)
}
