package app.ui.compose

/** The per-index form of an item function for a list: [callback] applied to items[index]; [id] names the call site. */
class IndexedListInvoker<R>(val callback: (Any?) -> R, val items: List<*>, val id: Int) : (Int) -> R {
    override fun invoke(index: Int): R = callback(items[index])
}
