package app.attachment

/**
 * Pass-through lambdas of one lambda group, told apart by [kind]: 26 hands an Int back unchanged
 * (a lazy list key from its index, a slide that starts one full width away) and 27 a frame time
 * (waiting for one frame).
 */
class ValueMapper<T>(private val kind: Int) : (T) -> T {
    override fun invoke(p1: T): T = p1
}
