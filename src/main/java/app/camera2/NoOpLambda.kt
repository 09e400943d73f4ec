/*
 * A shared function value that ignores its argument and always returns null.
 */
package app.camera2

class NoOpLambda private constructor(private val kind: Int) : (Any) -> Any? {

    override fun invoke(v: Any): Any? = null

    companion object {
        val zeroInstance = NoOpLambda(0)
        val oneInstance = NoOpLambda(1)
    }
}
