@file:JvmName("ComposableCast")

package ui.chat

/**
 * Hands a ComposableLambda (or a content class) to a parameter of composable function type. A plain
 * `as` checks the arity by the first FunctionN the object implements (2 for a ComposableLambda) and
 * throws for item contents (arity 3 or 4); this unchecked cast does not.
 */
@Suppress("UNCHECKED_CAST")
fun <T> composableCast(lambda: Any?): T = lambda as T
