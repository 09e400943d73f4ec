/*
 * Default factory that always yields null for the composition local.
 */
package app.ui.locals

object NullDefaultProvider : Function0<Any?> {
    override fun invoke(): Any? {
        return null
    }
}
