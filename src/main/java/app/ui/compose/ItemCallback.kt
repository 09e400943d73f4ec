package app.ui.compose

/**
 * The key (or content type) of a lazy list item, by index: [callback] applied to the item at that index of
 * [items]. [kind] tells the call sites apart (1 and 29 keys, 2 a content type); all map the same way.
 */
class ItemCallback(
    private val callback: Function1<*, *>,
    private val items: List<*>,
    private val kind: Int,
) : (Int) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int): Any = (callback as (Any?) -> Any)(items[index])
}
