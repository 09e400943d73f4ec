/*
 * Adapts a callback to an index-taking function over items. Id 0 passes both index and item, the
 * listed even ids return null, and other ids pass only the item.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

class IndexedItemInvoker(val callback: Function<*>, val items: List<*>, val id: Int) : Lambda<Any?>(1), Function1<Int, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int): Any? {
        when (id) {
            0 -> {
                return (callback as (Int, Any?) -> Any?).invoke(index, items[index])
            }
            // Content-type lookups that always yield null
            2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> {
                // Indexing still throws for an out-of-range index.
                items[index]
                return null
            }
            else -> {
                return (callback as (Any?) -> Any?).invoke(items[index])
            }
        }
    }
}
