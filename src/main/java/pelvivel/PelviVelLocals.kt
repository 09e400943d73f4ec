/*
 * Holds the composition locals that pass page state, each-scope values and cell layout down the
 * tree, plus helpers that merge state with scope and turn values into JSON. The state local and
 * all four cell locals throw when read without a provider, while the scope local falls back to an
 * empty map.
 */
package pelvivel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import org.json.JSONArray
import org.json.JSONObject

// Поставщики состояния вниз по дереву.
object PelviVelLocals {
    val localPelviVelState: ProvidableCompositionLocal<StateStore> =
        compositionLocalOf { error("LocalPelviVelState не задан") }
    val localPelviVelScope: ProvidableCompositionLocal<Map<String, Any>> =
        compositionLocalOf { emptyMap() }
    /**
     * Static locals: changing a provided value recomposes the whole provided subtree rather than
     * only the readers.
     */
    val localCellSize = staticCompositionLocalOf<Float> { error("LocalCellSize вне each") }
    val localCellSpacing = staticCompositionLocalOf<Float> { error("LocalCellSpacing вне each") }
    val localCellAlign = staticCompositionLocalOf<((String, Float) -> Unit)?> { error("LocalCellAlign вне each") }
    val localCellShape = staticCompositionLocalOf<String?> { error("LocalCellShape вне each") }

    // Полное окружение узла: состояние + текущие области each
    @Composable
    fun pelviVelEnv(): Map<String, Any?> {
        val state = localPelviVelState.current.values
        val scope = localPelviVelScope.current
        // Scope entries override state entries with the same key, because the right-hand map wins
        // in plus.
        return if (scope.isEmpty()) state else state + scope
    }

    // Значение в JSON: списки и карты рекурсивно, целые Double становятся Long
    fun toJsonValue(v: Any?): Any = when (v) {
        null -> JSONObject.NULL
        is List<*> -> JSONArray().also { arr -> v.forEach { arr.put(toJsonValue(it)) } }
        is Map<*, *> -> JSONObject().also { o -> v.forEach { (k, x) -> o.put(k.toString(), toJsonValue(x)) } }
        is Double -> if (v % 1.0 == 0.0 && Math.abs(v) < 1e15) v.toLong() else v
        else -> v
    }
}
