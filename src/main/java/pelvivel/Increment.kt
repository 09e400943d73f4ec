package pelvivel

/**
 * Steps the context variable `name` by `by`; `min` and `max` are optional bounds.
 */
data class Increment(val name: String, val by: Double, val min: Double?, val max: Double?)
