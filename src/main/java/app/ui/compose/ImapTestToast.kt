/*
 * Shows a long toast with an IMAP test prefix and the exception's message.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast

class ImapTestToast(
    private val context: Context,
    private val error: Exception
) {
    fun show() {
        // A null message is concatenated as the text null.
        val message = "IMAP test: " + error.message
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
