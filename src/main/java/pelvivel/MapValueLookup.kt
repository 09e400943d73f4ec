/*
 * Applies a transform and then either reads one keyed number from a map result or replaces
 * matching entries in a UiState's item list. The two public constructors differ only in argument
 * order, and that order picks the mode: transform first gives the lookup, and key first gives the
 * item replacement.
 */
package pelvivel

public class MapValueLookup private constructor(
    public val kind: Int,
    public val key: String,
    public val transform: Function1<Any?, Any?>
) : Function1<Object, Object> {
    public constructor(key: String, transform: Function1<Any?, Any?>) : this(1, key, transform)
    public constructor(transform: Function1<Any?, Any?>, key: String) : this(0, key, transform)

    override fun invoke(p0: Object): Object {
        when(kind) {
            0 -> {
                val eval1 = p0 as pelvivel.EvalState
                val res = (transform as Function1<pelvivel.EvalState, Any?>).invoke(eval1)
                if (res is Map<*, *>) {
                    // Returns an empty string when the result is not a map, lacks the key, holds
                    // null there, or normalizeNumber yields null.
                    val num = res.get(key)
                    if (num != null) {
                        val n = pelvivel.ExpressionEngine.normalizeNumber(num)
                        if (n != null) return n as Object
                    }
                }
                return "" as Object
            }
            else -> {
                val uiState = p0 as app.link.UiState
                val ls = uiState.items
                val newItems = java.util.ArrayList<app.link.TransferItem>(ls.size)
                for (item in ls) {
                    val i = item as app.link.TransferItem
                    // Only items whose id equals key are passed to transform; the others are kept
                    // as the same instances in a new list, which goes into the copied state.
                    newItems.add(if (i.id == key) transform.invoke(i) as app.link.TransferItem else i)
                }
                return uiState.copy(items = newItems) as Object
            }
        }
    }
}
