package app.locals

/**
 * A read-only map of values keyed by name, handed down as one value (AppPermissionsAction 3 makes
 * the empty one). Guess: only the wrapping is known from the caller.
 */
class ValueMap(val values: Map<String, Any?>) {
    operator fun get(key: String): Any? = values[key]
}
