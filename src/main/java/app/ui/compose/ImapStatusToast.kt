/*
 * Shows a long toast reporting an IMAP check result. It shows success when "ok" is true; otherwise
 * it shows the "error" text, or a generic connection-error message if that key is missing.
 */
package app.ui.compose

import android.content.Context
import android.widget.Toast
import org.json.JSONObject

class ImapStatusToast(
    private val context: Context,
    private val response: JSONObject,
) {
    fun run() {
        val msg =
            if (response.optBoolean(
                    "ok",
                    false,
                )
            ) {
                "? IMAP работает"
            } else {
                "? " + response.optString("error", "Ошибка подключения")
            }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
