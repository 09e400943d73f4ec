/*
 * Maps a list index to a call on a stored callback, with an integer kind choosing the callback's
 * expected type and argument shape. Depending on the kind, the callback is invoked with the item,
 * or with the index and the item. Otherwise the index and the callback's type are only checked and
 * null is returned. The list, callback and kind are fixed at construction, so one instance serves
 * one list and one callback shape.
 */
package app.ui.compose

import app.attachment.DispatchFunction

/**
 * callback is typed only as Function<*>. Its real type must match what the kind's branch casts to,
 * or invoke throws a ClassCastException.
 */
class IndexedItemLambda(
    private val callback: Function<*>,
    private val items: List<Any?>,
    private val kind: Int,
) : Function1<Int, Any?> {
    /**
     * Every branch reads items[index] first, so an index outside 0 until items.size throws even in
     * branches that return null. Kinds 0, 2, 4, 6, 8, 10, 13, 15, 17, 19, 22, 24, 26 and 28 never
     * call the callback.
     */
    override fun invoke(index: Int): Any? {
        // kind выбирает тип колбэка; для «заглушек» результат всегда null.
        when (kind) {
            0 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as MultiLambda
                // With items ["a", "b"] and index 1, MultiLambda receives "b" and its result is
                // returned unchanged.
                return cb.invoke(items[index])
            }
            2 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            4 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            6 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            8 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            10 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            // Only this kind and kind 20 pass the index along with the item. Here the item is cast
            // to Any, so a null entry fails before reaching the callback.
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as PointerOrLabelLambda
                return cb.invoke(index, items[index] as Any)
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            13 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            14 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            15 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            17 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            18 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            19 -> {
                (items[index])
                (callback as PlaceholderLambda)
                return null
            }
            20 -> {
                // DispatchFunction gets the index and the item as is, so null entries are passed
                // through.
                @Suppress("UNCHECKED_CAST")
                val cb = callback as DispatchFunction
                return cb.invoke(index, items[index])
            }
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as SwitchLambda2
                return cb.invoke(items[index])
            }
            // From 22 on, the kinds that return null check against NullResultLambda instead of
            // PlaceholderLambda.
            22 -> {
                (items[index])
                (callback as NullResultLambda)
                return null
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val cb = callback as UiCallbacks
                return cb.invoke(items[index])
            }
            24 -> {
                (items[index])
                (callback as NullResultLambda)
                return null
            }
            25 -> {
                val cb = callback as UiCallbacks
                return cb.invoke(items[index])
            }
            26 -> {
                (items[index])
                (callback as NullResultLambda)
                return null
            }
            27 -> {
                val cb = callback as UiCallbacks
                return cb.invoke(items[index])
            }
            28 -> {
                (items[index])
                (callback as NullResultLambda)
                return null
            }
            else -> {
                // Any kind above 28, and any negative kind, lands here and calls UiCallbacks with
                // the item.
                val cb = callback as UiCallbacks
                return cb.invoke(items[index])
            }
        }
    }
}
