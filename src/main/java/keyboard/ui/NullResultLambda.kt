/*
 * Function object that ignores its argument and always returns null.
 */
package keyboard.ui

internal object NullResultLambda : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
