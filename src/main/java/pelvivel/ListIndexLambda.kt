package pelvivel

/**
 * The key (even [kind]) or content type (odd [kind]) of a lazy list's item at an index: [selector]
 * applied to the item of [items] there.
 */
class ListIndexLambda(val items: List<*>, val kind: Int, val selector: Any) : (Int) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int): Any? = (selector as (Any?) -> Any?)(items[index])
}
