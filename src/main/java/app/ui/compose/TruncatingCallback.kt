/*
 * Wraps a string callback so that each value is cut to at most maxLength characters.
 */
package app.ui.compose

class TruncatingCallback(
    private val maxLength: Int,
    private val callback: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(value: String) {
        // A maxLength of zero or less passes the whole string. With 3, "abcdef" becomes "abc".
        callback(value.take(if (maxLength > 0) maxLength else value.length))
    }
}
