package app.attachment

/**
 * A two-argument callback of the lazy list and grid builders (GridItemSpanFunction, IndexedItemLambda):
 * it gets a scope or an index and the item, and returns the value asked for (a span, a key, ...).
 */
typealias DispatchFunction = (Any?, Any?) -> Any?
